/*
 * Keeps a single one-way "clicked" flag in private preferences, so the dot stays hidden across
 * restarts once it has been cleared.
 */
package com.mx.welvilor.utils

import android.content.Context
import com.mx.welvilor.App

/** The red dot on the add-friend icon: shown until the user has clicked it once. */
object FriendRedDotHelper {
    private fun prefs() = App.getContext().getSharedPreferences("friend_red_dot", Context.MODE_PRIVATE)

    @JvmStatic
    fun shouldShowRedDot(): Boolean = !prefs().getBoolean("clicked", false)

    @JvmStatic
    fun onRedDotClicked() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // the next shouldShowRedDot() already returns false.
        prefs().edit().putBoolean("clicked", true).apply()
    }
}
