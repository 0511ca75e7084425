/*
 * Builds list spacing in pixels: 1 dp, converted on each call through ActivityUtils, goes to the
 * first four spacing arguments.
 */
package com.mx.welvilor.utils

import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.view.SpacingItemDecoration

/** Shared list decorations. */
object DecorationUtils {
    /** A 1dp gap on each side of every grid cell. */
    @JvmStatic
    fun gridDecoration(): RecyclerView.ItemDecoration {
        val gap = ActivityUtils.dp2px(1f)
        return SpacingItemDecoration(gap, gap, gap, gap, 0, 0, 0, 0)
    }
}
