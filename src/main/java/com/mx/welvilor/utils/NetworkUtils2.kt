/*
 * Answers questions about the signed-in user by reading UserManager's current user on every call.
 * Network state is checked through the app-wide context. No user state is cached here, so each
 * answer reflects the moment of the call.
 */
package com.mx.welvilor.utils

import com.mx.welvilor.App
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager

/** The signed-in user's state as the screens ask for it. */
object NetworkUtils2 {
    /**
     * Lets Java callers receive the user as an object rather than a Kotlin lambda.
     */
    interface UserInfoCallback {
        fun onUserInfoLoaded(userInfo: UserInfo?)
    }

    /** A user the server has disabled may not edit, report or cash out. */
    /** Whether the device has a network to ask the server through. */
    @JvmStatic
    fun isConnected(): Boolean = AppUtils.isNetworkAvailable(App.getContext())

    /**
     * When there is no user info, the user counts as not blocked.
     */
    @JvmStatic
    fun isUserBlocked(): Boolean = UserManager.getUserInfo()?.isDisabled() == true

    /** Hands over the signed-in user (null when logged out). */
    @JvmStatic
    fun requestUserInfo(callback: UserInfoCallback) {
        // The callback runs synchronously, before requestUserInfo returns, with UserManager's
        // current user.
        callback.onUserInfoLoaded(UserManager.getUserInfo())
    }

    /** A user on the first login of their account. */
    @JvmStatic
    fun isNewUser(userInfo: UserInfo?): Boolean = userInfo?.isFirstLogin() == true

    /** An invite link pays out on a login, so only a logged-out user can take one up. */
    @JvmStatic
    fun canReceiveInvite(): Boolean = !UserManager.isLogin()

    /** True when the device has a network connection. */
    @JvmStatic
    fun isAvailable(): Boolean = com.mx.welvilor.network.NetworkMonitor.isNetworkAvailable(com.mx.welvilor.App.getContext())
}
