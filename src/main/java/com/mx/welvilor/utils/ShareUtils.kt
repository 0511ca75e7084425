package com.mx.welvilor.utils

import android.app.Activity

/** Sharing helpers. */
object ShareUtils {
    /** A share that waits for the storage permission; run once when it is granted. */
    @JvmStatic
    var pendingShare: ((Activity) -> Unit)? = null

    @JvmStatic
    fun onStoragePermissionGranted(activity: Activity?) {
        val share = pendingShare ?: return
        pendingShare = null
        if (ActivityUtils.isAlive(activity)) share(activity!!)
    }
}
