/*
 * Two permission callbacks for the profile edit screen. Each overrides only onGranted of
 * PermissionsUtil.EmptyPermissionCallback and opens the camera or the gallery through a static
 * helper of ProfileEditActivity; the other answers keep the base class's handling.
 */
package app.base.core.activity

import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.utils.PermissionsUtil

/**
 * The avatar sheet's "take a photo" permission answer: opens the camera when already granted; a
 * prompt's answer comes back to the screen's onRequestPermissionsResult (17).
 */
class CameraPermissionRequest(private val activity: ProfileEditActivity) : PermissionsUtil.EmptyPermissionCallback() {
    override fun onGranted() {
        ProfileEditActivity.openCamera(activity)
    }
}

/** The avatar sheet's "gallery" permission answer: opens the gallery when already granted (else 16). */
class StoragePermissionRequest(private val activity: ProfileEditActivity) : PermissionsUtil.EmptyPermissionCallback() {
    override fun onGranted() {
        ProfileEditActivity.openGallery(activity)
    }
}
