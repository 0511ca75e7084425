package app.base.core.activity

import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.PermissionsUtil

/** The avatar sheet's "take a photo" permission answer: opens the camera once granted. */
class CameraPermissionRequest(private val activity: ProfileEditActivity) : PermissionsUtil.RationaleCallback {
    override fun onGranted() {
        ProfileEditActivity.openCamera(activity)
    }

    /** Asks the system, whose answer comes back to the screen's onRequestPermissionsResult (17). */
    override fun onRationale(permissions: Array<String>) {
        PermissionsUtil.requestPermissions(activity, permissions, 17)
    }

    override fun onDenied(permissions: Array<String>) {
        PermissionsUtil.requestPermissions(activity, permissions, 17)
    }
}

/** The avatar sheet's "gallery" permission answer: opens the gallery once granted. */
class StoragePermissionRequest(private val activity: ProfileEditActivity) : PermissionsUtil.RationaleCallback {
    override fun onGranted() {
        ProfileEditActivity.openGallery(activity)
    }

    override fun onRationale(permissions: Array<String>) {
        PermissionsUtil.requestPermissions(activity, permissions, 16)
    }

    override fun onDenied(permissions: Array<String>) {
        PermissionsUtil.requestPermissions(activity, permissions, 16)
    }
}
