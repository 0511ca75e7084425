/*
 * Pull-to-refresh container whose gesture is blocked while any registered child that is shown can
 * still scroll up. Until setSwipeableChildren registers children by id, canChildScrollUp returns
 * false and refresh can always start.
 */
package com.mx.welvilor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MultiSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private var swipeableChildren: Array<out View?>? = null

    override fun canChildScrollUp(): Boolean {
        swipeableChildren?.forEach {
            if (it?.isShown == true && it.canScrollVertically(-1)) {
                return true
            }
        }
        return false
    }

    /**
     * @param ids the resource ids of one or more children views that support swiping.
     */
    fun setSwipeableChildren(vararg ids: Int) {
        // Must run after the children exist, because any id not found throws.
        swipeableChildren = Array(ids.size) {
            findViewById(ids[it]) ?: throw IllegalArgumentException("Supplied view ids need to exist in this layout.")
        }
    }
}
