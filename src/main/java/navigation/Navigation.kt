/*
 * AppNavigator is an empty marker type. PostNavigator builds an explicit intent for the video
 * player by class name, packs the post and feed arguments into string-keyed extras, and starts it
 * only when the system can resolve that class.
 */
package navigation

/** The other app's screen router, which a page may hold. */
interface AppNavigator

/** Opens the other app's screens; its video player is not in this copy, so the player is started by class name and nothing answers. */
object PostNavigator {
    fun openMojVideo(
        context: android.content.Context,
        postId: String,
        source: String,
        videoFeedSource: `in`.calvirio.sharechat.videoplayer.VideoFeedSource,
        tag: Int,
        lensId: String?,
        videoFetchUrl: String,
        lensIdV2: String?,
        sourceV2: String,
        position: Int,
        feedArgs: args.FeedArgs
    ) {
        // The class is named by a string, so no reference to the player class is needed at compile
        // time; the feed source travels as its enum name.
        val intent = android.content.Intent().setClassName(context, "in.calvirio.sharechat.videoplayer.MojVideoPlayerActivity")
            .putExtra("POST_ID", postId).putExtra("SOURCE", source).putExtra("VIDEO_FEED_SOURCE", videoFeedSource.name)
            .putExtra("TAG", tag).putExtra("LENS_ID", lensId).putExtra("VIDEO_FETCH_URL", videoFetchUrl)
            .putExtra("LENS_ID_V2", lensIdV2).putExtra("SOURCE_V2", sourceV2).putExtra("POSITION", position)
            .putExtra("FEED_TYPE", feedArgs.feedType).putExtra("FEED_CONTEXT", feedArgs.feedContext)
        // When nothing resolves, the call returns quietly instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}
