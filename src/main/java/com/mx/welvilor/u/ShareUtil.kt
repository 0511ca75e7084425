/*
 * Checks for an installed package by asking PackageManager for its info. It shares an image by
 * wrapping the file in a FileProvider content URI and offering it through the system chooser.
 */
package com.mx.welvilor.u

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import java.io.File

/** Helpers for sharing to other apps. */
object ShareUtil {
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Offers the image file at [path] to the apps that take a shared image. */
    @JvmStatic
    fun shareImage(activity: Activity, path: String) {
        // The authority must match a provider declared as packageName.fileProvider whose paths
        // cover the file, or this throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(path))
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
