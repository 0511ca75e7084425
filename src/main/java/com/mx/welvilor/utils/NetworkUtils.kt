/*
 * Null-tolerant front to NetworkMonitor: a null context reads as offline, and isAvailable is the
 * same check under a second name.
 */
package com.mx.welvilor.utils

import android.content.Context
import com.mx.welvilor.network.NetworkMonitor

/** Whether the device is online now. */
object NetworkUtils {
    @JvmStatic
    fun isConnected(context: Context?): Boolean = context != null && NetworkMonitor.isNetworkAvailable(context)

    @JvmStatic
    fun isAvailable(context: Context?): Boolean = isConnected(context)
}
