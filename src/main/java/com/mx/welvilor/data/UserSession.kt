package com.mx.welvilor.data

import com.mx.welvilor.App

/**
 * The live switches of this session: the live feature and the home screen's live entry. Both are
 * off unless set in the app's "user_session" preferences (keys "live_enabled", "live_entry_enabled");
 * so is the anchor's video call (key "video_call_enabled").
 */
object UserSession {
    private fun prefs() = App.getContext().getSharedPreferences("user_session", 0)

    @JvmStatic
    fun isLiveEnabled(): Boolean = prefs().getBoolean("live_enabled", false)

    @JvmStatic
    fun isLiveEntryEnabled(): Boolean = prefs().getBoolean("live_entry_enabled", false)

    @JvmStatic
    fun isVideoCallEnabled(): Boolean = prefs().getBoolean("video_call_enabled", false)
}
