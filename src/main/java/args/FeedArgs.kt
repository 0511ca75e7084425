/*
 * A plain holder of the arguments a feed opens with; create passes all four through, for callers
 * that cannot use the defaults.
 */
package args

/** What a feed was opened with: its type, referrer, post and feed context. */
class FeedArgs(val feedType: Int = 0, val referrer: String? = null, val postId: String? = null, val feedContext: String? = null) {
    companion object {
        fun create(feedType: Int, referrer: String?, postId: String?, feedContext: String?) = FeedArgs(feedType, referrer, postId, feedContext)
    }
}
