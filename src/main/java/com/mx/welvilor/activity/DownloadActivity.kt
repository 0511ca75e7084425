package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.u.AppDirs
import java.io.File

/**
 * Saves a WhatsApp status (extra "localItem") into the app's video folder as MXTakaTak_status_*.mp4
 * and answers RESULT_OK with the extra "position".
 */
class DownloadActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getParcelableExtra<LocalStatusItem>("localItem")
        val source = item?.filePath?.let { File(it) }
        if (source != null && source.isFile) {
            source.copyTo(File(AppDirs.appVideoDir(), "MXTakaTak_status_" + source.name), true)
            setResult(Activity.RESULT_OK, Intent().putExtra("position", intent.getIntExtra("position", -1)))
        }
        finish()
    }
}
