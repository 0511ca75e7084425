/*
 * Shows an animated preview of a converted clip and lets the user keep it, share it or throw it
 * away. onCreate derives videoFile from the intent path and gifFile as the place a kept copy goes.
 * Both buttons call saveToDownloads, which moves videoFile onto gifFile and records the result in
 * saved. onBackPressed reads saved and gifFile to pick between opening a detail screen and asking
 * whether to discard.
 */
package com.mx.welvilor.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import core.tracking.event.report.EventTracker
import java.io.File

class VideoClipGifPreviewActivity : ActivityBase() {

    companion object {
        const val defaultIndex = 0
    }

    lateinit var videoFile: File
    lateinit var gifFile: File
    /**
     * Glide target of the preview, kept so resume and pause can be forwarded to it; stays null if
     * onCreate finished early.
     */
    var gifRequest: Target<*>? = null
    /**
     * Set only by saveToDownloads from the rename result; read by onBackPressed.
     */
    var saved: Boolean = false
    var fromType: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val path = intent.data?.path
        fromType = intent.getIntExtra("from_type", -1)
        intent.getStringExtra("item_id")
        // On a bad path the activity finishes before the lateinit files are assigned.
        if (path == null || path.isEmpty() || !EventTracker.isValidPath(path)) {
            finish()
            return
        }
        var f = File(path)
        // a hidden ".name.dst" file is saved as "name.gif" in the same folder
        if (f.name.startsWith(".") && f.name.endsWith(".dst")) {
            // Example: ".clip.dst" has the first char and the last four dropped, giving "clip", so
            // gifFile is "clip.gif" beside it.
            gifFile = File(f.parent, f.name.substring(1, f.name.length - 4) + ".gif")
        } else {
            // Any other name makes gifFile and videoFile the same file.
            gifFile = f
        }
        videoFile = f
        setContentView(R.layout.activity_video_clip_gif_preview)

        findViewById<ImageView>(R.id.back_btn).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.save_btn).setOnClickListener { saveToDownloads(true) }
        findViewById<TextView>(R.id.share_btn).setOnClickListener {
            // Sharing first runs the save without a toast, then shares gifFile if the move
            // produced it, else the original video.
            saveToDownloads(false)
            if (!ActivityUtils.isWhatsAppInstalled(this)) {
                AppUtils.showToast(R.string.whatsapp_uninstall)
            } else {
                val filePath = (if (gifFile.isFile) gifFile else videoFile).absolutePath
                if (!ActivityUtils.shareFile(this, filePath, "*/*", null)) {
                    AppUtils.showToast(R.string.share_gif_fail)
                }
            }
        }
        gifRequest = Glide.with(this).asGif().load(videoFile)
            .into(findViewById<ImageView>(R.id.gif_preview))
    }

    override fun onResume() {
        super.onResume()
        // The safe calls cover an activity that finished in onCreate before gifRequest was set.
        gifRequest?.onStart()
    }

    override fun onPause() {
        super.onPause()
        gifRequest?.onStop()
    }

    override fun onBackPressed() {
        // Only a save that succeeded and left the file in place skips the discard dialog.
        if (saved && gifFile.isFile) {
            // fromType 2 and 7 open LocalDetailActivity; 6 and every other value, including the
            // default -1, open DetailActivity.
            val c: Class<*> = when (fromType) {
                2 -> LocalDetailActivity::class.java
                6 -> DetailActivity::class.java
                7 -> LocalDetailActivity::class.java
                else -> DetailActivity::class.java
            }
            val intent = Intent(this, c)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(0x20000000)
            startActivity(intent)
            super.onBackPressed()
        } else {
            val builder =
                AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme)
            builder.setMessage(R.string.re_edit_video_tips)
            builder.setPositiveButton(R.string.yes,
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        dialogInterface: DialogInterface,
                        i: Int,
                    ) {
                        // Confirming deletes the unsaved video and closes without opening a detail
                        // screen; "no" just closes the dialog.
                        videoFile.delete()
                        finish()
                    }
                })
            builder.setNegativeButton(R.string.no, null)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            dialog.getButton(-1).isAllCaps = false
            dialog.getButton(-2).isAllCaps = false
        }
    }

    fun saveToDownloads(showMessage: Boolean) {
        // After one successful move, later calls skip the rename unless gifFile has gone missing.
        if (!saved || !gifFile.isFile) {
            saved = videoFile.renameTo(gifFile)
        }
        // The toast appears whenever asked, even if the rename failed.
        if (showMessage) {
            AppUtils.showToast(R.string.video_saved_to_my_downloads)
        }
    }
}
