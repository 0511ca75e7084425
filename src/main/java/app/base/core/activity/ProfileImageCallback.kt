/*
 * After the cropped avatar is compressed, onCompressed moves to the UI thread and, if the screen
 * is still alive, uploads the compressed file with TusUploadManager. A finished upload passes the
 * returned URL to uploadProfile under avatar, and the loading dialog stays up for that request. An
 * empty path, a failed upload or a cancelled upload dismisses the dialog instead.
 */
package app.base.core.activity

import app.base.core.util.ImageCompressTask
import com.mx.welvilor.App
import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.http.upload.TusUploadManager
import com.mx.welvilor.http.upload.UploadListener
import com.mx.welvilor.utils.ActivityUtils

/**
 * The cropped avatar's compression answer: uploads the compressed file through TusUploadManager
 * and sends the uploaded file's URL as the new avatar.
 */
class ProfileImageCallback(private val activity: ProfileEditActivity,
                           private val croppedPath: String) : ImageCompressTask.Callback {
    override fun onCompressed(path: String?) {
        App.runOnUiThread {
            // Each later answer checks again, because upload results can arrive after the screen
            // has closed.
            if (!ActivityUtils.isAlive(activity)) return@runOnUiThread
            // A null or empty path means compression produced nothing, so the flow ends here.
            if (path.isNullOrEmpty()) {
                activity.loadingHelper.dismiss()
                return@runOnUiThread
            }
            TusUploadManager(activity, path).upload(path, object : UploadListener {
                override fun onUploadStart() {}

                override fun onUploadProgressUpdate(uploaded: Long, total: Long) {}

                override fun onUploadSucceed(path: String, url: String) {
                    // Sends only the avatar key, so UploadProfileCallback changes just that field.
                    if (ActivityUtils.isAlive(activity)) activity.uploadProfile(hashMapOf("avatar" to url))
                }

                override fun onUploadFailed(path: String) {
                    if (ActivityUtils.isAlive(activity)) activity.loadingHelper.dismiss()
                }

                override fun onUploadCancelled(path: String) {
                    if (ActivityUtils.isAlive(activity)) activity.loadingHelper.dismiss()
                }
            })
        }
    }
}
