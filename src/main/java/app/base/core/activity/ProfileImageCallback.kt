package app.base.core.activity

import app.base.core.util.ImageCompressTask
import com.mx.welvilor.App
import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.utils.ActivityUtils

/** The cropped avatar's compression answer: sends the compressed file's path as the new avatar. */
class ProfileImageCallback(private val activity: ProfileEditActivity,
                           private val croppedPath: String) : ImageCompressTask.Callback {
    override fun onCompressed(path: String?) {
        App.runOnUiThread {
            if (!ActivityUtils.isAlive(activity)) return@runOnUiThread
            if (path.isNullOrEmpty()) {
                activity.loadingHelper.dismiss()
                return@runOnUiThread
            }
            activity.uploadProfile(hashMapOf("avatar" to path))
        }
    }
}
