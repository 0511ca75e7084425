/*
 * Requests one page of a lens's feed over HttpClient and hands the answer to the attached view as
 * a FeedLoadState. Success turns the entities into PostModels; failure becomes an Error.
 */
package `in`.calvirio.sharechat.feed.lensmoj.lensfeed

import analytics.AnalyticsEventsUtil
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import host.FeedHost
import `in`.calvirio.sharechat.feed.base.BasePresenter
import `in`.calvirio.sharechat.feed.base.PostGridPresenter
import javax.inject.Inject
import post.PostEntity
import post.PostModel
import state.FeedLoadState

/** Loads a lens's feed (v1/lens/feed?lensId=&referrer=&offset=: `{"posts": [...], "offset": ...}`) into its grid. */
class LensFeedPresenter @Inject constructor(private val analyticsEventsUtil: AnalyticsEventsUtil) :
    BasePresenter<Any>(), PostGridPresenter {

    private var videoFetchUrl = ""

    fun loadLensFeed(lensId: String, referrer: String, offset: String?) {
        // Kept for getVideoFetchUrl, which returns an empty string until the first load.
        videoFetchUrl = ApiUrls.baseUrl + "v1/lens/feed"
        val params = mapOf("lensId" to lensId, "referrer" to referrer, "offset" to offset)
        HttpClient.get(videoFetchUrl, params, LensFeedResponse::class.java, object : HttpClient.HttpCallback<LensFeedResponse> {
            override fun onSucceed(result: LensFeedResponse?) {
                // A null result or missing posts gives an empty Loaded list, which still ends the
                // grid's fetching state.
                val posts = result?.posts.orEmpty().map { PostModel(it) }
                (mView as? FeedHost)?.setFeedLoadState(FeedLoadState.Loaded(posts))
            }

            // The message falls back to the code, so a 500 without a message shows 500. With no
            // view attached, or a view that is not a FeedHost, both answers are dropped.
            override fun onFailed(code: Int, message: String?) {
                (mView as? FeedHost)?.setFeedLoadState(FeedLoadState.Error(message ?: "$code"))
            }
        })
    }

    /** Where the video player fetches more of this feed. */
    fun getVideoFetchUrl(): String = videoFetchUrl

    fun trackError(source: String, errorMessage: String) = analyticsEventsUtil.trackError(source, errorMessage)

    class LensFeedResponse(val posts: List<PostEntity>?, val offset: String?)
}
