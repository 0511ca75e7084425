/*
 * Callback pair for a page whose feed can retry a failed load or hear that a refresh finished.
 */
package refresh

/** A page whose feed reloads: [onRetry] asks again, [onFeedRefresh] is told the reload is done. */
interface FeedRefreshListener {
    fun onRetry()

    fun onFeedRefresh()
}
