/*
 * Save and Share both go through saveOrAsk and differ only in showActionsAfterSave, which tells
 * the activity whether to open the action dialog after saving. Without the permission on older
 * Android, saveOrAsk only asks for it under request code 100 and saves nothing itself.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** "Save" on the profile card: saves it to the phone, asking for storage first where needed (code 100). */
class SaveClickListener(private val activity: ShareMyProfileActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Set before saving, so the save reads the flag for this tap.
        activity.showActionsAfterSave = false
        saveOrAsk(activity)
    }
}

/** "Share" on the profile card: saves it, then opens the action dialog on the saved file. */
class ShareClickListener(private val activity: ShareMyProfileActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showActionsAfterSave = true
        saveOrAsk(activity)
    }
}

private fun saveOrAsk(activity: ShareMyProfileActivity) {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    // The card goes to the app's own folder, which needs no permission from Android 10 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
        ShareMyProfileActivity.saveCardAsImage(activity)
    } else {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), 100)
    }
}
