/*
 * The follow action shared by suggestion screens. follow toggles a PublisherBean's state locally
 * and posts the change, then reports the answer through FollowCallback. On a failed answer the
 * caller is expected to undo the change with revertFollowState. showFollowDialog wraps the same
 * follow call in an alert dialog.
 */
package app.main.core.helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R

/** Follows and unfollows users for the suggestion cards. */
object FollowManager {
    fun interface FollowCallback {
        fun onResult(bean: PublisherBean, result: FollowResult)
    }

    /** The follow dialog's "profile" button. */
    fun interface DialogCallback {
        fun onOpenProfile()
    }

    /**
     * Posts `ApiUrls.FOLLOW_URL {id, follow, fromType}` (follow 1 for a user not followed yet, else 0) and shows the new
     * state on [bean] at once; [callback] gets the answer, or [FollowResult.failed] (then [revertFollowState] undoes it).
     */
    @JvmStatic
    fun follow(bean: PublisherBean, fromType: Int, fromStack: FromStack?, callback: FollowCallback) {
        // Any state other than UN_FOLLOWED sends 0, which is an unfollow request.
        val follow = if (bean.followState == PublisherBean.FollowState.UN_FOLLOWED) 1 else 0
        // The state is flipped before the request so the UI can show it at once. revertFollowState
        // assumes exactly this flip when it undoes it.
        bean.followState = if (follow == 1) PublisherBean.FollowState.FOLLOWING else PublisherBean.FollowState.UN_FOLLOWED
        val params = mapOf("id" to bean.id, "follow" to follow, "fromType" to fromType)
        HttpClient.post(ApiUrls.FOLLOW_URL, params, FollowResult::class.java, object : HttpClient.HttpCallback<FollowResult> {
            override fun onSucceed(result: FollowResult?) {
                // A null body counts as a failure, so the callback always receives a non-null
                // result.
                val answer = result ?: FollowResult.failed()
                // On success, the server's isFollow replaces the early flip, so the bean ends up
                // in the server's state. On failure the flip stays for the caller to revert.
                if (!answer.isFailed) bean.followState = answer.isFollow
                callback.onResult(bean, answer)
            }

            // Transport errors reach the same callback as a failed result, and the code and
            // message are not passed on.
            override fun onFailed(code: Int, message: String?) = callback.onResult(bean, FollowResult.failed())
        })
    }

    /** [bean] back in the follow state it had before [follow] changed it. */
    @JvmStatic
    fun revertFollowState(bean: PublisherBean): PublisherBean {
        // Toggles between the two states: FOLLOWING becomes UN_FOLLOWED, and anything else becomes
        // FOLLOWING. Calling it twice restores the state, so it must run only once per failed
        // follow.
        bean.followState = if (bean.followState == PublisherBean.FollowState.FOLLOWING) PublisherBean.FollowState.UN_FOLLOWED
        else PublisherBean.FollowState.FOLLOWING
        return bean
    }

    /** A dialog about [bean]: its name and reason, with follow (or unfollow) and profile buttons. */
    @JvmStatic
    fun showFollowDialog(
        activity: Activity, fm: FragmentManager, fromType: Int, source: String?, bean: PublisherBean,
        fromStack: FromStack?, callback: FollowCallback, dialogCallback: DialogCallback
    ) {
        // Skipped when the activity is finishing or the fragment manager has saved its state, so
        // no dialog is attached to a closing screen.
        if (activity.isFinishing || fm.isStateSaved) return
        // The button label reflects the state when the dialog opens; follow reads the state again
        // when the button is tapped.
        val following = bean.followState == PublisherBean.FollowState.FOLLOWING
        AlertDialog.Builder(activity)
            .setTitle(bean.name)
            .setMessage((bean as? com.mx.welvilor.model.SuggestContactBean)?.suggestContent)
            .setPositiveButton(if (following) R.string.unfollow else R.string.contact_follow) { _, _ ->
                follow(bean, fromType, fromStack, callback)
            }
            .setNeutralButton(R.string.profile) { _, _ -> dialogCallback.onOpenProfile() }
            .show()
    }
}
