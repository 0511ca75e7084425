/*
 * Keeps the contacts guide's once-only state in its own "contacts_guide" preferences under the
 * "shown" flag, and turns a permission result into a callback. The flag starts false, canShowGuide
 * reads it and onGuideShown sets it, so once shown the guide does not come back while the app's
 * data is kept.
 */
package com.mx.welvilor.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.mx.welvilor.App

/**
 * The contacts guide: a one-time dialog that asks for READ_CONTACTS (request code 2321) so friends
 * can be found. The guide is a server-side switch; no config is served in this build, so it is off.
 */
object ContactsPermissionHelper {
    private fun prefs() = App.getContext().getSharedPreferences("contacts_guide", Context.MODE_PRIVATE)

    @JvmStatic
    fun isGuideEnabled(): Boolean = false

    /** The guide is shown once. */
    @JvmStatic
    fun canShowGuide(): Boolean = !prefs().getBoolean("shown", false)

    @JvmStatic
    fun onGuideShown() {
        prefs().edit().putBoolean("shown", true).apply()
    }

    /**
     * The spread copies the incoming array into a new Array<String> so the stricter signature
     * below accepts it.
     */
    @JvmStatic
    fun handleResult(activity: Activity?, permissions: Array<out String>, grantResults: IntArray, onGranted: () -> Unit) =
        handlePermissionsResult(activity, arrayOf(*permissions), grantResults, onGranted)

    /** Runs [onGranted] when every asked permission was granted. */
    @JvmStatic
    fun handlePermissionsResult(activity: Activity?, permissions: Array<String>, grantResults: IntArray, onGranted: () -> Unit) {
        // A null activity or empty results, as when the request is interrupted, run nothing; the
        // empty check also matters because all() on an empty array would be true.
        if (activity == null || grantResults.isEmpty()) return
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onGranted()
    }
}
