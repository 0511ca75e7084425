package com.mx.welvilor.u

import android.content.Context
import android.content.pm.PackageManager

/** Helpers for sharing to other apps. */
object ShareUtil {
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
