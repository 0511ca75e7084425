/*
 * Shows a feed of posts for one lens id taken from the fragment arguments. onCreate stores the id,
 * and fetchFeed marks the feed as loading and asks the presenter for that lens with the referrer
 * and an optional offset. Tapping a post opens the video player on the same lens, using the
 * presenter's fetch URL. Errors are not shown on screen; they are only passed to the presenter for
 * tracking.
 */
package `in`.calvirio.sharechat.feed.lensmoj.lensfeed

import android.os.Bundle
import args.FeedArgs
import dagger.hilt.android.AndroidEntryPoint
import host.FeedHost
import `in`.calvirio.sharechat.feed.base.BasePresenter
import `in`.calvirio.sharechat.videoplayer.VideoFeedSource
import javax.inject.Inject
import navigation.PostNavigator
import post.PostModel
import sharechat.library.cvo.FeedType
import state.FeedLoadState

@AndroidEntryPoint
class LensFeedFragment : Hilt_LensFeedFragment<LensFeedPresenter>() {

    val TAG: String = "LensFeedFragment"

    @Inject
    protected lateinit var presenter: LensFeedPresenter

    override val presenterInstance: BasePresenter<Any> get() = presenter
    override val listener: FeedHost get() = this

    override fun getScreenTag(): String = TAG

    override fun getSourceName(): String = "lensFeed"

    override fun getFeedType(): FeedType = FeedType.LENS_FEED

    override fun fetchFeed() {
        super.fetchFeed()
        setFeedLoadState(FeedLoadState.Loading)
        // If the id is missing, an empty string is used, so the presenter is still called.
        val lensId = (this.lensId?: "")
        val referrer = arguments?.getString("KEY_REFERRER") ?: ""
        // Unlike the id and the referrer, the offset has no default and stays null when it is
        // absent.
        val offset = arguments?.getString("KEY_OFFSET")
        presenter.loadLensFeed(lensId, referrer, offset)
        setFetching(true)
    }

    override fun getLensId(): String? = this.lensId

    override fun openVideoWithSameLens(
        position: Int,
        postModel: PostModel
    ) {
        // Nothing opens if the fragment has no context or the model has no post. The tag falls
        // back to 0 when there is no adapter.
        context?.let {
            postModel.post?.let { postEntity ->
                PostNavigator.openMojVideo(
                    context = it,
                    postId = postEntity.postId,
                    source = "lensFeed",
                    videoFeedSource = VideoFeedSource.VIDEO_WITH_SAME_LENS,
                    tag = postAdapter?.getPostPosition(postEntity.postId) ?: 0,
                    lensId = lensId,
                    videoFetchUrl = presenter.getVideoFetchUrl(),
                    lensIdV2 = lensId,
                    sourceV2 = "lensVideoFeed",
                    position = position,
                    feedArgs = FeedArgs.create(7, null, null, feedContext)
                )
            }
        }
    }

    override fun showError(errorMessage: String) {
        presenter.trackError("lensFeed", errorMessage)
    }

    @JvmField
    var lensId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is set before super.onCreate, so any base setup that runs during creation already
        // sees it.
        lensId = arguments?.getString("KEY_LENS_ID")
        super.onCreate(savedInstanceState)
    }

    companion object
}
