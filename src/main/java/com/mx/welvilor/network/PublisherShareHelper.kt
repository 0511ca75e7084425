/*
 * Wraps FollowManager.follow so that a follow from any list runs only for a signed-in user,
 * broadcasts the result on the EventBus, and then tells the caller.
 */
package com.mx.welvilor.network

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.main.core.helper.FollowManager
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.event.FollowEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.listener.LoginCallbackAdapter
import com.mx.welvilor.module.PublisherBean
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import org.greenrobot.eventbus.EventBus

/** Follows from a list row. */
object PublisherShareHelper {
    /**
     * Follows or unfollows [bean] for a signed-in user (after the login dialog when nobody is); the new
     * state, or the old one when the server refuses, goes out as a [FollowEvent].
     */
    @JvmStatic
    fun follow(activity: Activity?, fm: FragmentManager, fromType: Int, source: String?, bean: PublisherBean,
               fromStack: FromStack?, callback: FollowManager.FollowCallback?) {
        // Kept as a lambda so the same follow can run either at once or from the login answer.
        val follow = {
            FollowManager.follow(bean, fromType, fromStack) { publisher, result ->
                if (result.isFailed) FollowManager.revertFollowState(publisher)
                EventBus.getDefault().post(FollowEvent(publisher))
                // The callback runs after the event is posted, with the same publisher and result.
                callback?.onResult(publisher, result)
            }
        }
        if (UserManager.isLogin()) follow()
        else LoginPromptHelper.showLoginDialog(activity, fm, "login", null, fromType, source, null, object : LoginCallbackAdapter() {
            // Only a successful login starts the follow; a failed or cancelled login does nothing,
            // and callback is never called.
            override fun onSucceed(userInfo: UserInfo?) = follow()
        }, fromStack)
    }
}
