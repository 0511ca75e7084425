/*
 * Two static helpers for when there is no connection.
 */
package com.mx.welvilor.network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import com.next.innovation.takatak.R

/** The no-network tip and the way to the system's network settings. */
object NetworkHelper {
    @JvmStatic
    fun openSettings(activity: Activity?) {
        // Does nothing for a null activity; otherwise opens the system's wireless settings screen.
        activity?.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    @JvmStatic
    fun showNoNetwork(context: Context) {
        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
    }
}
