/*
 * Opens one MediaMetadataRetriever on the video up front; writeGif asks it for the frame nearest
 * each 100 ms step of the range, shrinks wide frames and feeds them to Glide's GIF encoder.
 * frameAt and release share the object's lock, so release may come from another thread mid-write;
 * after it, frameAt yields null and the loop passes over the remaining times.
 */
package com.app.main.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.gifencoder.AnimatedGifEncoder
import java.io.File
import java.io.FileOutputStream

/** Reads the frames of the video at [path] and writes a range of them as an animated GIF. */
class VideoProcessor(path: String) {
    /**
     * Built in the field initializer, so a path the retriever cannot open throws from the
     * constructor.
     */
    private var retriever: MediaMetadataRetriever? = MediaMetadataRetriever().apply { setDataSource(path) }

    /**
     * Writes the frames at [frameTimes] from [startMs] to [endMs] to [out] as a GIF that loops,
     * scaled down to at most [MAX_WIDTH] wide; stops when [cancelled] says so. True when at least one
     * frame was written and the file completed.
     */
    fun writeGif(startMs: Long, endMs: Long, out: File, cancelled: () -> Boolean): Boolean {
        val encoder = AnimatedGifEncoder()
        var frames = 0
        FileOutputStream(out).use { stream ->
            encoder.start(stream)
            encoder.setRepeat(0)
            encoder.setDelay(FRAME_INTERVAL_MS.toInt())
            for (time in frameTimes(startMs, endMs)) {
                // Checked before every frame, so a cancel stops within one frame's decode; the
                // partly written file stays on disk.
                if (cancelled()) return false
                val frame = frameAt(time) ?: continue
                if (encoder.addFrame(scaled(frame))) frames++
            }
            return encoder.finish() && frames > 0
        }
    }

    /**
     * getFrameAtTime takes microseconds, hence timeMs * 1000; OPTION_CLOSEST asks for the exact
     * frame rather than the nearest key frame.
     */
    @Synchronized
    private fun frameAt(timeMs: Long): Bitmap? = retriever?.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)

    /**
     * Keeps the aspect ratio with integer math: a 1280x720 frame becomes 320 wide and 720 * 320 /
     * 1280 = 180 high.
     */
    private fun scaled(frame: Bitmap): Bitmap =
        if (frame.width <= MAX_WIDTH) frame else Bitmap.createScaledBitmap(frame, MAX_WIDTH, frame.height * MAX_WIDTH / frame.width, true)

    /** Frees the reader; frames asked for afterwards are skipped. */
    @Synchronized
    fun release() {
        retriever?.release()
        retriever = null
    }

    companion object {
        /** 10 frames a second. */
        const val FRAME_INTERVAL_MS = 100L
        const val MAX_WIDTH = 320

        /** The times of a GIF's frames: from [startMs], one every [FRAME_INTERVAL_MS], up to [endMs]. */
        @JvmStatic
        fun frameTimes(startMs: Long, endMs: Long): List<Long> = (startMs..endMs step FRAME_INTERVAL_MS).toList()
    }
}
