/*
 * Holds the layout and the refresh callback, which both stay null until the host assigns them.
 */
package swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Drives a pull-to-refresh: [onRefresh] runs on a pull, [onFeedRefresh] stops the spinner. */
class SwipeRefreshHelper {
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var onRefresh: (() -> Unit)? = null

    fun onFeedRefresh() {
        // Does nothing until swipeRefreshLayout is set.
        swipeRefreshLayout?.isRefreshing = false
    }
}
