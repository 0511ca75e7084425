/*
 * Answers the profile update that ProfileEditActivity sends with params, the same map used for the
 * request. Both outcomes return at once when the screen is gone. Otherwise the dialog ends first,
 * so a later step cannot leave it showing.
 */
package app.base.core.activity

import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.torvitec.login.open.UserManager

/**
 * The profile update's answer: on success the sent keys are copied into the screen's user and the
 * rows are refreshed (and the stored user synced, which the me tab rebinds); either way the loading dialog ends.
 */
class UploadProfileCallback(private val activity: ProfileEditActivity,
                            private val params: Map<String, Any>) : ApiCallback<Void>() {
    override fun onSucceed(result: Void?) {
        if (!ActivityUtils.isAlive(activity)) return
        activity.loadingHelper.dismiss()
        val user = activity.userInfo
        // Only keys present in params are copied, so an avatar-only update changes just
        // user.avatar. region is stored as country, and every value is written as its toString().
        params["username"]?.let { user.name = it.toString() }
        params["introduction"]?.let { user.introduction = it.toString() }
        params["region"]?.let { user.country = it.toString() }
        params["gender"]?.let { user.gender = it.toString() }
        params["birthday"]?.let { user.birthday = it.toString() }
        params["hide_birthday"]?.let { user.setHideBirthday(it.toString()) }
        params["avatar"]?.let { user.avatar = it.toString() }
        // The screen's user is updated before it is synced and before the rows redraw, so both see
        // the new values.
        UserManager.syncUserInfo(user)
        MeFragment.RefreshUserInfoCommand().post()
        activity.refreshProfileViews()
    }

    override fun onFailed(code: Int, message: String?) {
        if (!ActivityUtils.isAlive(activity)) return
        activity.loadingHelper.dismiss()
        // Without a server message the toast shows the code, for example update failed (500).
        AppUtils.showToast(message ?: "update failed ($code)")
    }
}
