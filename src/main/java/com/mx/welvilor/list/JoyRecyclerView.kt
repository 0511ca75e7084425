package com.mx.welvilor.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that asks its [OnActionListener] for the next page when its last row comes into view,
 * or, with prefetch on, when no more than the threshold's rows are left below the screen. It has
 * no pull-to-refresh: the refresh switches leave it as it is.
 */
class JoyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    interface OnActionListener {
        fun onRefresh()

        fun onLoadMore()
    }

    private var actionListener: OnActionListener? = null
    private var loadMoreEnabled = false
    private var loading = false
    private var prefetch = false
    private var threshold = 0

    fun setOnActionListener(listener: OnActionListener?) {
        actionListener = listener
    }

    fun enableLoadMore() {
        loadMoreEnabled = true
    }

    /** The last page is shown: no more is asked for until [enableLoadMore]. */
    fun setNoMoreData() {
        loadMoreEnabled = false
    }

    /** A list that starts without paging (a comment's replies page through their own button). */
    fun setupLoadMore() {
        loadMoreEnabled = false
    }

    /** The asked page arrived or failed; the next one may be asked for. */
    fun finishLoadMore() {
        loading = false
    }

    fun setEnablePrefetchLoadMore(enable: Boolean) {
        prefetch = enable
    }

    fun setPrefetchLoadMoreThreshold(rows: Int) {
        threshold = rows
    }

    fun disableRefresh() {}

    fun setupRefresh() {}

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (!loadMoreEnabled || loading) return
        val manager = layoutManager as? LinearLayoutManager ?: return
        val count = adapter?.itemCount ?: 0
        val last = manager.findLastVisibleItemPosition()
        if (count == 0 || last == NO_POSITION) return
        if (count - 1 - last <= (if (prefetch) threshold else 0)) {
            loading = true
            actionListener?.onLoadMore()
        }
    }
}
