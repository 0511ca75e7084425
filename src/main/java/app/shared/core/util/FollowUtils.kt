/*
 * Sends the follow toggle for one publisher and reports back in a fixed order: the start callback,
 * then the request, then onDone before the completion.
 */
package app.shared.core.util

import android.app.Activity
import app.shared.core.network.FollowRequest
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/** Follows or unfollows a publisher row through the API. */
object FollowUtils {
    /**
     * Posts `ApiUrls.FOLLOW_URL {id, follow, fromType, position}`: follow 1 when [bean] is not followed yet, else 0.
     * [followTo] runs when the request goes out; on the answer the bean takes `isFollow` as its followState, then [onDone] and [success] run (a failure gives [FollowResult.failed]).
     */
    @JvmStatic
    fun follow(
        fromType: Int, activity: Activity, list: List<Any>?, bean: PublisherBean, fromStack: FromStack?,
        onDone: () -> Unit, followTo: FollowRequest.Listener, success: FollowRequest.Completion
    ) {
        // Both following and requesting count as followed here, so either one sends 0.
        val follow = if (bean.followState == PublisherBean.FollowState.UN_FOLLOWED) 1 else 0
        // position is the bean's index in list, or -1 when list is null or does not hold the bean.
        val params = hashMapOf<String, Any?>(
            "id" to bean.id, "follow" to follow, "fromType" to fromType,
            "position" to (list?.indexOf(bean) ?: -1)
        )
        // Called before the post so the row can show its pending state at once.
        followTo.onFollowStart(bean)
        HttpClient.post(ApiUrls.FOLLOW_URL, params, FollowResult::class.java, object : HttpClient.HttpCallback<FollowResult> {
            override fun onSucceed(result: FollowResult?) {
                // Once the activity is finishing, neither onDone nor the completion runs.
                if (activity.isFinishing) return
                val answer = result ?: FollowResult.failed()
                // A null result counts as failed, and a failed answer leaves followState as it
                // was, so the caller's redraw shows the previous state.
                if (!answer.isFailed) bean.followState = answer.isFollow
                onDone()
                success.onFollowResult(bean, answer)
            }

            override fun onFailed(code: Int, message: String?) {
                if (activity.isFinishing) return
                onDone()
                success.onFollowResult(bean, FollowResult.failed())
            }
        })
    }
}
