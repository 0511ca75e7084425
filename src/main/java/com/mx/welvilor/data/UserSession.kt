/*
 * Both checks read UserManager's current user on every call, so they follow sign-in and sign-out
 * without caching. A null user gives false.
 */
package com.mx.welvilor.data

import com.torvitec.login.open.UserManager

/**
 * The live switches of this session: the live feature and the home screen's live entry. Both are the
 * signed-in user's, from the login answer ("live_open", "live_entry_open"), and off when nobody is signed in.
 */
object UserSession {
    @JvmStatic
    fun isLiveEnabled(): Boolean = UserManager.getUserInfo()?.isLiveOpen == true

    @JvmStatic
    fun isLiveEntryEnabled(): Boolean = UserManager.getUserInfo()?.isLiveEntryOpen == true
}
