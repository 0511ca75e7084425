/*
 * Shows one image full screen, taken from the Intent's data URI, and lets the user save it to
 * storage. startPreview launches the screen, and onCreate loads the URI into the image view and
 * wires the save button to a storage permission request. onRequestPermissionsResult starts the
 * download once that permission is granted. Request code 1 links the request to its result, so
 * both places must change together.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.base.core.activity.DownloadImageTask
import app.base.core.activity.StoragePermissionCallback
import app.base.core.helper.TaskExecutor
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.PermissionCallback
import com.mx.welvilor.utils.PermissionsUtil
import com.next.innovation.takatak.R

class PreviewImageActivity : ActivityBase() {
    private val image_iv by lazy { findViewById<ImageView>(R.id.image_iv) }
    private val save_btn by lazy { findViewById<View>(R.id.save_btn) }

    companion object {
        const val defaultCode = 0

        @JvmStatic
        fun startPreview(activity: Activity, url: String?) {
            // Nothing is launched if the activity is no longer alive or the URL is null or empty;
            // the URL travels as the Intent data, which onCreate and onGranted read back.
            if (ActivityUtils.isAlive(activity)) {
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(activity, PreviewImageActivity::class.java)
                    intent.data = Uri.parse(url)

                    activity.startActivity(intent)
                }
            }
        }

        @JvmStatic
        fun downloadImage(activity: PreviewImageActivity, uri: Uri?) {
            // Loads the URI as a download rather than into a view, then hands the resulting
            // target, with the activity, to DownloadImageTask run through TaskExecutor.
            val request = ImageLoader.with(activity).downloadOnly().load(uri)
            // Original size in both dimensions; the image is saved in the background once loaded
            val target = request.submit(Int.MIN_VALUE, Int.MIN_VALUE)
            TaskExecutor.instance().execute(DownloadImageTask(activity, target))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data
        // Without a URI there is nothing to show or save, so the screen closes before its layout
        // is set.
        if (uri == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_preview_image)

        val request = ImageLoader.with(this).load(uri)
        request.into(image_iv)

        save_btn.setOnClickListener {
            // Request code 1 here must match the check in onRequestPermissionsResult, where the
            // framework delivers the user's answer.
            PermissionsUtil.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), false,
                    1, StoragePermissionCallback(this)
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code are ignored.
        if (requestCode == 1) {
            ActivityUtils.handlePermissionResult(permissions, grantResults, object : PermissionCallback {
                override fun onGranted() {
                    // The URI is read again from the Intent rather than kept from onCreate; if it
                    // is missing, nothing is downloaded.
                    val uri = intent?.data
                    if (uri == null) {
                        return
                    }

                    downloadImage(this@PreviewImageActivity, uri)
                }

                override fun onDenied(permissions: Array<String>) {
                    ActivityUtils.showPermissionDialog(this@PreviewImageActivity, null, null, fromStack(), null)
                }
            })
        }
    }
}
