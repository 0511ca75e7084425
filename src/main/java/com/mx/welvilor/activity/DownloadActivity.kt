/*
 * A screen with no layout that performs one save and finishes. The url path runs
 * DownloadCache.download on a new thread behind a loading dialog and finishes on the UI thread.
 * The local path copies the file on the main thread. A missing file or a failed download finishes
 * without RESULT_OK, so the caller gets a cancelled result.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.next.innovation.takatak.R
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.view.LoadingDialog
import com.mx.welvilor.network.DownloadCache
import java.io.File

/**
 * Saves a WhatsApp status (extra "localItem") into the app's video folder as MXTakaTak_status_*.mp4
 * and answers RESULT_OK with the extra "position". With the extra "url" it downloads that stream
 * into the folder "dirType" names ("Video": my downloads, "Temp": passed on), under the name
 * DownloadCache looks for, and answers RESULT_OK with its "savePath".
 */
class DownloadActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        // When url is present, localItem is never read.
        if (!url.isNullOrEmpty()) {
            // Any dirType other than "Temp", including none, saves into the app video folder.
            download(url, if (intent.getStringExtra("dirType") == "Temp") AppDirs.tempDir() else AppDirs.appVideoDir())
            return
        }
        val item = intent.getParcelableExtra<LocalStatusItem>("localItem")
        val source = item?.filePath?.let { File(it) }
        if (source != null && source.isFile) {
            // copyTo with overwrite true replaces an earlier save of the same status.
            source.copyTo(File(AppDirs.appVideoDir(), "MXTakaTak_status_" + source.name), true)
            // The incoming position is sent back, or -1 when absent, so the caller can find its
            // cell.
            setResult(Activity.RESULT_OK, Intent().putExtra("position", intent.getIntExtra("position", -1)))
        }
        finish()
    }

    private fun download(url: String, dir: File) {
        val loading = LoadingDialog(this, getString(R.string.downloading))
        loading.show()
        Thread {
            val saved = DownloadCache.getInstance().download(url, dir)
            runOnUiThread {
                loading.dismiss()
                // A null result from DownloadCache leaves the result unset.
                if (saved != null) setResult(Activity.RESULT_OK, Intent().putExtra("savePath", saved.absolutePath))
                finish()
            }
        }.start()
    }
}
