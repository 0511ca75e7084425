package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import b.a.a.ImageRequest
import b.a.a.ImageRequests
import b.a.a.a.BaseActivity
import b.a.a.a.DownloadImageTask
import b.a.a.a.StoragePermissionCallback
import b.a.a.c.ActivityUtils
import b.a.a.c.PermissionCallback
import b.a.a.c.TaskExecutor
import b.d.a.c
import b.d.a.q.d
import b.d.a.s.e
import com.next.innovation.takatak.R
import kotlinx.android.synthetic.main.activity_preview_image.*

class PreviewImageActivity : BaseActivity() {

    companion object {
        const val defaultCode = 0

        @JvmStatic
        fun startPreview(activity: Activity, url: String?) {
            // Does nothing if the activity is no longer alive or the url is null or empty, so a
            // preview is never opened without an image.
            if (ActivityUtils.isActivityAlive(activity)) {
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(activity, PreviewImageActivity::class.java)
                    // The image url travels as the intent data; onCreate finishes at once when it
                    // is absent.
                    intent.data = Uri.parse(url)

                    activity.startActivity(intent)
                }
            }
        }

        @JvmStatic
        fun downloadImage(activity: PreviewImageActivity, uri: Uri?) {
            val request = (c.j(activity) as ImageRequests).v() as ImageRequest
            request.F = uri
            request.I = true
            // Original size in both dimensions; the image is saved in the background once loaded
            val target = d(Int.MIN_VALUE, Int.MIN_VALUE)
            request.Q(target, target, request, e.b)
            TaskExecutor.instance().execute(DownloadImageTask(activity, target))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data
        // Without a uri there is nothing to show, so the activity closes before the layout is
        // inflated.
        if (uri == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_preview_image)

        val request = (c.j(this) as ImageRequests).g()
        request.V(uri)
        (request as ImageRequest).R(image_iv)

        // Saving writes to shared storage, so permission is requested first; request code 1 must
        // match the check in onRequestPermissionsResult.
        save_btn.setOnClickListener {
            ActivityUtils.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), false,
                    1, StoragePermissionCallback(this)
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the save request (code 1) is handled here; other codes are ignored.
        if (requestCode == 1) {
            ActivityUtils.handlePermissionResult(permissions, grantResults, object : PermissionCallback {
                override fun onGranted() {
                    // The uri is read again from the intent; if it is gone, nothing is downloaded.
                    val uri = intent?.data
                    if (uri == null) {
                        return
                    }

                    downloadImage(this@PreviewImageActivity, uri)
                }

                override fun onDenied(permissions: Array<out String>) {
                    ActivityUtils.showPermissionDeniedDialog(this@PreviewImageActivity, null, null, fromStack, null)
                }
            })
        }
    }
}
