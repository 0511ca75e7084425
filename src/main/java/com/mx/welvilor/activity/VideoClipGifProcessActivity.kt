/*
 * Full-window progress screen that turns a clip range into a GIF on a background thread. onCreate
 * reads the path and the start and end times, then hands this activity to a GifProcessWorker
 * thread. Cancel sets cancelled and finishes; onDestroy releases processor if one was set.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.app.main.media.VideoProcessor
import com.app.main.ui.GifProcessWorker
import com.next.innovation.takatak.R
import java.io.File

class VideoClipGifProcessActivity : ActivityBase() {

    companion object {
        const val defaultIndex = 0
    }

    var videoPath: String? = null
    var startTimeMs = 0L
    var endTimeMs = 0L
    var processor: VideoProcessor? = null
    /**
     * Volatile so the UI thread's write is visible to the worker thread.
     */
    @Volatile
    var cancelled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        videoPath = intent.data?.path
        // A missing or absent file finishes before any layout or thread starts.
        if (videoPath == null || videoPath!!.isEmpty() || !File(videoPath!!).exists()) {
            finish()
            return
        }
        startTimeMs = intent.getLongExtra("startTimeMs", 0)
        endTimeMs = intent.getLongExtra("endTimeMs", 0)
        setContentView(R.layout.activity_video_clip_gif_process)
        window.setLayout(-1, -1)
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            cancelled = true
            finish()
        }
        // The worker gets this activity itself, so it can reach the path, times, processor and
        // cancelled.
        Thread(GifProcessWorker(this)).start()
    }

    override fun finish() {
        super.finish()
        // Closes with no enter animation and R.anim.out_alpha as the exit.
        overridePendingTransition(0, R.anim.out_alpha)
    }

    override fun onDestroy() {
        super.onDestroy()
        processor?.release()
    }

    // the back key is swallowed while the GIF is being processed
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else super.onKeyDown(keyCode, event)
    }
}
