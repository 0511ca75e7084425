/*
 * Shares a local file by wrapping it in a FileProvider content URI and sending an ACTION_SEND
 * intent, either to one fixed app package or through the system chooser. A share that needs
 * storage access can be parked in pendingShare. The permission handler then calls
 * onStoragePermissionGranted, which runs the share at most once and clears it. The installed
 * checks let callers hide targets that are absent.
 */
package com.mx.welvilor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.mx.welvilor.u.ShareUtil
import java.io.File

/** Sharing helpers. */
object ShareUtils {
    /** A share that waits for the storage permission; run once when it is granted. */
    @JvmStatic
    var pendingShare: ((Activity) -> Unit)? = null

    @JvmStatic
    fun onStoragePermissionGranted(activity: Activity?) {
        val share = pendingShare ?: return
        // Cleared before the share runs, so a share that leads to another grant callback cannot
        // run twice.
        pendingShare = null
        // When ActivityUtils.isAlive rejects the activity, the share is dropped, not kept for
        // later.
        if (ActivityUtils.isAlive(activity)) share(activity!!)
    }

    private const val WHATSAPP = "com.whatsapp"
    private const val FACEBOOK = "com.facebook.katana"
    private const val MESSENGER = "com.facebook.orca"

    @JvmStatic
    fun isWhatsAppInstalled(context: Context) = ShareUtil.isAppInstalled(context, WHATSAPP)

    @JvmStatic
    fun isFacebookInstalled(context: Context) = ShareUtil.isAppInstalled(context, FACEBOOK)

    @JvmStatic
    fun isMessengerInstalled(context: Context) = ShareUtil.isAppInstalled(context, MESSENGER)

    @JvmStatic
    fun shareToWhatsApp(activity: Activity, path: String, type: String) = send(activity, File(path), type, WHATSAPP)

    @JvmStatic
    fun shareToFacebook(activity: Activity, path: String, type: String, text: String?) = send(activity, File(path), type, FACEBOOK)

    @JvmStatic
    fun shareToMessenger(activity: Activity, path: String, type: String) = send(activity, File(path), type, MESSENGER)

    /** Offers [file] to the apps that take [type], with [text] beside it when given. */
    @JvmStatic
    fun shareFile(activity: Activity, title: String?, file: File, type: String, text: String?) =
        send(activity, file, type, null, title, text)

    /** Offers [file] to the app [pkg], or to a chosen one when null. */
    @JvmStatic
    fun send(activity: Activity, file: File, type: String, pkg: String?, title: String? = null, text: String? = null) {
        // The authority is the package name plus ".fileProvider" and must match the provider
        // declared in the manifest. A file outside the provider's configured paths makes
        // getUriForFile throw IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file)
        // The read grant lets the receiving app open the content URI without a storage permission
        // of its own.
        val intent = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        // If a package is set but that app is missing, startActivity throws
        // ActivityNotFoundException. A null title leaves the chooser with its default heading.
        if (pkg != null) activity.startActivity(intent.setPackage(pkg)) else activity.startActivity(Intent.createChooser(intent, title))
    }
}
