/*
 * Helpers for the status saver. They provide a newest-first order by lastModified and a click that
 * opens the app's system settings. They also handle the permission answer, which either rescans or
 * shows the denied state, and provide the runnable that shows the connect panel.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.view.View
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.u.PermissionHelper

/** Newest first. */
class LocalItemComparator<T : LocalStatusItem> : Comparator<T> {
    /**
     * b is compared with a to reverse the order. For example, times 200 and 100 give a negative
     * result, so 200 sorts first. Equal times compare as 0 and keep their order in a stable sort.
     */
    override fun compare(a: T, b: T): Int = b.lastModified.compareTo(a.lastModified)
}

/** Opens the app's system settings page so the user can grant a permission. */
class OpenSettingsListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = PermissionHelper.openSettings(activity)
}

/** The status saver's storage permission answer: scan when granted, else the settings panel. */
class PermissionRequestCallback(private val activity: StatusSaverActivity) : PermissionHelper.PermissionCallback {
    override fun onGranted() = StatusSaverActivity.restartScanning(activity)

    /**
     * The denied permission names are not read, so any denial shows the same state.
     */
    override fun onDenied(permissions: Array<String>?) = StatusSaverActivity.showPermissionDenied(activity)
}

/** Shows the "connect WhatsApp" panel (posted to the main thread by a scan). */
class ShowConnectRunnable(private val activity: StatusSaverActivity) : Runnable {
    override fun run() = activity.showConnectWhatsApp()
}
