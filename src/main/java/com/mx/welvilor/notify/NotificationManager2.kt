/*
 * One shared instance, made on first use of the companion, keeps notice ids in a map, forwards
 * push profile values to CleverTap, and stores a push token through PreferenceUtils.
 */
package com.mx.welvilor.notify

import com.clevertap.android.sdk.CleverTapAPI
import com.mx.welvilor.App
import com.mx.welvilor.utils.PreferenceUtils

/**
 * The app's registry of in-app notices. What a shown notice does is a later issue; it only records
 * the last notice per type.
 */
class NotificationManager2 private constructor() {
    private val shown = HashMap<Int, String?>()

    fun show(type: Int, id: String?, extra: Any?, silent: Boolean) {
        // A null id is stored as well, replacing any earlier id of that type.
        shown[type] = id
    }

    /** The push service's id of this install; there is no push service in this app, so it has none. */
    fun getCleverTapId(listener: Any?): String? = null
    /** Hands the push profile [values] (the notification channel switches) to CleverTap; true when taken. */
    fun registerProfile(values: Map<String, Any>): Boolean {
        CleverTapAPI.pushProfile(values)
        // Returns true whatever CleverTap does with the values.
        return true
    }

    companion object {
        private val manager = NotificationManager2()

        @JvmStatic
        fun getInstance() = manager

        /** Keeps the Xiaomi push token of a successful registration in the settings file ("mi_push_token"). */
        @JvmStatic
        fun saveToken(token: String?) {
            PreferenceUtils.putString(App.getContext(), "mi_push_token", token)
        }
    }
}
