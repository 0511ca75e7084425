/*
 * Frame that runs the tryLocation callback when the layout is tapped, with a lazily created per-id
 * cache for child view lookups.
 */
package com.mx.welvilor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes

class TryDistrictLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    private var viewCache: HashMap<Int, View?>? = null
    private var district: String? = null
    var tryLocation: (() -> Unit)? = null

    init {
        setOnClickListener { tryLocation?.invoke() }
    }

    /** Looks up a child view by id, remembering the result for later lookups. */
    private fun findCachedView(@IdRes id: Int): View? {
        val views = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A cached null counts as a miss, so ids that are not found are searched again on every
        // call.
        var v = views[id]
        if (v == null) {
            v = findViewById(id)
            views[id] = v
        }
        return v
    }
}
