/*
 * Small callbacks around the paged lists. Each holds its list and forwards to the list's action
 * listener or to its layout.
 */
package com.mx.welvilor.list

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A pull on the SwipeRefreshLayout: paging starts over and the list's listener reloads. */
class RefreshTask(private val list: MxRecyclerView) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // hasMore returns to true before the listener runs, so paging can start again after a
        // refresh that follows the last page.
        list.hasMore = true
        list.actionListener?.onRefresh()
    }
}

/** Posted once a page load has started and its footer shows: asks the listener for the next page. */
class ScrollToTopTask(private val list: MxRecyclerView) : Runnable {
    override fun run() {
        // Does nothing when the list has no action listener.
        list.actionListener?.onLoadMore()
    }
}

/** Posted after the footer's state changed: lays the list out again so the row shows it. */
class ShowLoadMoreTask(private val list: MxRecyclerView) : Runnable {
    override fun run() {
        list.requestLayout()
    }
}

/** Leaves flings to the list's own handling. */
class FlingListener(private val list: RecyclerView) : RecyclerView.OnFlingListener() {
    /**
     * Returning false leaves the fling unhandled, so RecyclerView flings as usual.
     */
    override fun onFling(velocityX: Int, velocityY: Int): Boolean = false
}

/** Starts the next page when a fling reaches the end of the list. */
class SnapFlingHelper : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Idle and unable to scroll further down means the list rests at its bottom. Lists of
        // neither type are left alone.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            (recyclerView as? MxRecyclerView)?.loadMore()
            (recyclerView as? MxBottomLoadRecyclerView)?.loadMore()
        }
    }
}

/** Posted once a bottom page load has started and its footer shows: asks the listener for the next page. */
class ScrollToBottomTask(private val list: MxBottomLoadRecyclerView) : Runnable {
    override fun run() {
        list.actionListener?.onLoadMore()
    }
}
