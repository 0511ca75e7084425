/*
 * Saves an image from the preview screen. StoragePermissionCallback starts the download for the
 * intent's data URI, and DownloadImageTask blocks on Glide's FutureTarget, so it has to run off
 * the main thread. The task copies the file into the pictures directory and reports on the UI
 * thread.
 */
package app.base.core.activity

import com.bumptech.glide.request.FutureTarget
import com.mx.welvilor.App
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.activity.PreviewImageActivity
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.PermissionsUtil
import java.io.File

/**
 * The save button's permission answer: downloads the shown image when storage is already granted;
 * a prompt's answer comes back to the screen's onRequestPermissionsResult (1).
 */
class StoragePermissionCallback(private val activity: PreviewImageActivity) : PermissionsUtil.EmptyPermissionCallback() {
    override fun onGranted() {
        PreviewImageActivity.downloadImage(activity, activity.intent?.data)
    }
}

/** Waits for Glide's download of the image and copies it into the app's pictures folder. */
class DownloadImageTask(private val activity: PreviewImageActivity,
                        private val target: FutureTarget<File>) : Runnable {
    override fun run() {
        val saved = try {
            // The millisecond timestamp names each save; copyTo's true flag lets it replace a file
            // of the same name.
            val out = File(AppDirs.pictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg")
            target.get().copyTo(out, true)
            out
        } catch (e: Exception) {
            AppUtils.logError("save image failed: $e")
            null
        }
        App.runOnUiThread {
            if (saved != null) ImageLoader.scanFile(activity, saved.absolutePath)
            // Only a saved file goes to the media scanner; the toast shows its path, or a fixed
            // failure text.
            AppUtils.showToast(saved?.absolutePath ?: "save image failed")
        }
    }
}
