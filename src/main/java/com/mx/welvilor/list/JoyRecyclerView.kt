/*
 * Adds a scroll check to MxRecyclerView: with prefetch on, every scroll event that leaves the last
 * visible row near the end calls loadMore. The other methods are thin switches over
 * MxRecyclerView's own setters.
 */
package com.mx.welvilor.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * MxRecyclerView with the switches the bottle lists use: load more and refresh turned on by call,
 * a next page asked for when the last shown item is within the prefetch threshold of the end, and
 * the refresh spinner shown for a load the caller started itself.
 */
class JoyRecyclerView(context: Context, attrs: AttributeSet?) : MxRecyclerView(context, attrs) {
    /** The listener of [setOnActionListener]: refresh and load more. */
    interface OnActionListener : RefreshActionListener

    /**
     * Off until setEnablePrefetchLoadMore(true); while off, only MxRecyclerView's own paging
     * applies.
     */
    private var prefetchLoadMore = false
    private var prefetchThreshold = 0

    fun setEnablePrefetchLoadMore(enable: Boolean) {
        prefetchLoadMore = enable
    }

    fun setPrefetchLoadMoreThreshold(threshold: Int) {
        prefetchThreshold = threshold
    }

    fun enableLoadMore() = setLoadMoreEnable(true)

    fun enableRefresh() = setRefreshEnable(true)

    fun disableRefresh() = setRefreshEnable(false)

    /** The asked page arrived or failed; the next one may be asked for. */
    fun finishLoadMore() = setHasMore(hasMore)

    /** The last page is shown: no more is asked for until a refresh. */
    fun setNoMoreData() = setHasMore(false)

    /** A list that starts without paging or refresh (a comment's replies page through their own button). */
    fun setupLoadMore() = setLoadMoreEnable(false)

    fun setupRefresh() = setRefreshEnable(false)

    fun showRefreshing() {
        // Turns on the spinner only; SwipeRefreshLayout does not call its refresh listener for
        // this.
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Grids pass this check because GridLayoutManager extends LinearLayoutManager. Other
        // layout managers get no prefetch.
        val manager = layoutManager as? LinearLayoutManager ?: return
        val count = adapter?.itemCount ?: 0
        // With 20 items and threshold 3, a last visible index of 16 or more calls loadMore. An
        // empty list never does.
        if (prefetchLoadMore && count > 0 && manager.findLastVisibleItemPosition() >= count - 1 - prefetchThreshold) {
            loadMore()
        }
    }
}
