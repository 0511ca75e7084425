/*
 * feedListener is only another name for the inherited listener, so setting either one sets both.
 */
package shared.app.core.feed

/** A hashtag page's videos (the "hashtag" argument); [feedListener] hears each loaded page. */
class HashtagFeedFragment : ContentFeedFragment("hashtag", 3) {
    var feedListener: VideoListListener?
        get() = listener
        set(value) {
            listener = value
        }
}
