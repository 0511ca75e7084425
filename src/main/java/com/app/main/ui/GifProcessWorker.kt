/*
 * Runs on a worker thread: it builds a VideoProcessor for the screen's video, puts it on the
 * activity so the screen can reach it, writes the GIF while polling the activity's cancelled flag,
 * then moves to the UI thread to set the result and finish.
 */
package com.app.main.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.app.main.media.VideoProcessor
import com.mx.welvilor.activity.VideoClipGifProcessActivity
import com.mx.welvilor.u.AppDirs
import java.io.File

/**
 * Makes the GIF of the process screen's clip range, off the main thread, as a hidden ".dst" file in
 * the downloads folder; the screen then returns its uri, or closes without one when it failed or
 * was cancelled.
 */
class GifProcessWorker(private val activity: VideoClipGifProcessActivity) : Runnable {
    override fun run() {
        val out = File(AppDirs.appVideoDir(), ".gif_" + System.currentTimeMillis() + ".dst")
        val done = try {
            val processor = VideoProcessor(activity.videoPath!!)
            activity.processor = processor
            try {
                processor.writeGif(activity.startTimeMs, activity.endTimeMs, out) { activity.cancelled }
            } finally {
                processor.release()
            }
        } catch (e: Exception) {
            false
        }
        activity.runOnUiThread {
            // Cancel is checked once more here, so a cancel that comes after a successful write
            // still discards the file.
            if (done && !activity.cancelled) {
                activity.setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
            } else {
                out.delete()
            }
            activity.finish()
        }
    }
}
