/*
 * Runs a file upload as a full-screen progress screen and returns the result to the caller.
 * onCreate reads the "filePath" extra and finishes at once if it is missing or empty. Otherwise it
 * starts a TusUploadManager whose UploadListener drives the percent text and the progress bar.
 * Success sets RESULT_OK with an "id" extra and finishes, and failure shows a toast and finishes.
 * The cancel button and onDestroy both ask the manager to cancel the same path.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.mx.welvilor.http.upload.TusUploadManager
import com.mx.welvilor.http.upload.UploadListener
import com.mx.welvilor.utils.Logger
import com.tencent.qcloud.ugckit.R

class UploadFileActivity : ActivityBase() {
    private var uploadManager: TusUploadManager? = null
    private var filePath: String? = null

    /**
     * Every exit plays the out_alpha fade as the closing transition, including the early finish in
     * onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.out_alpha)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filePath = intent.getStringExtra("filePath")
        if (filePath.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(com.next.innovation.takatak.R.layout.activity_upload_file)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            uploadManager?.cancel(filePath)
            finish()
        }
        // The manager is assigned before upload starts, so the cancel button and onDestroy can
        // reach it; while it is still null, their cancel calls are skipped.
        uploadManager = TusUploadManager(this, filePath)
        uploadManager?.upload(filePath, object : UploadListener {
            override fun onUploadStart() {
                findViewById<TextView>(R.id.file_size_tv).text =
                    getString(com.next.innovation.takatak.R.string.percent_d, 0)
                Logger.log("UploadFileActivity", "onUploadStart")
                findViewById<ProgressBar>(R.id.progress_bar).progress = 0
            }

            // The percent is the uploaded share of total, truncated to an integer: 250 of 1000
            // bytes gives 25.0, which shows as 25 in both the text and the bar.
            override fun onUploadProgressUpdate(uploaded: Long, total: Long) {
                val percent = ((uploaded / total.toDouble()) * 100).toInt()
                findViewById<TextView>(R.id.file_size_tv).text =
                    getString(com.next.innovation.takatak.R.string.percent_d, percent)
                findViewById<ProgressBar>(R.id.progress_bar).progress = percent
                Logger.log("UploadFileActivity", "onUploadProgressUpdate")
            }

            // If the url has no slash, lastIndexOf returns -1, so the whole url becomes the id.
            override fun onUploadSucceed(path: String, url: String) {
                findViewById<TextView>(R.id.file_size_tv).text =
                    getString(com.next.innovation.takatak.R.string.percent_d, 100)
                findViewById<ProgressBar>(R.id.progress_bar).progress = 100

                // The uploaded file's id is the last segment of its URL
                val id = url.substring(url.lastIndexOf("/") + 1)
                val intent = Intent()
                intent.putExtra("id", id)
                setResult(Activity.RESULT_OK, intent)
                finish()
                Logger.log("UploadFileActivity", "onUploadSucceed")
            }

            // No setResult is called here, so the caller receives the default RESULT_CANCELED with
            // no id.
            override fun onUploadFailed(path: String) {
                Logger.log("UploadFileActivity", "onUploadFailed")
                Toast.makeText(this@UploadFileActivity, "uploadFailed", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onUploadCancelled(path: String) {
                Logger.log("UploadFileActivity", "onUploadCancelled")
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so it does not close the screen; the cancel button or an upload
        // outcome does.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destruction, including after success or failure, so cancel is
        // requested for this path even when the upload has already ended.
        uploadManager?.cancel(filePath)
    }
}
