/*
 * Feeds Robolectric's media retriever a 3 s clip whose frames change colour every 100 ms, then
 * opens the GIF trim screen on it and drags the timeline's left handle. The process screen is
 * built from the trim screen's own request, and its result is handed back, which starts the
 * preview screen that saves the GIF. The saved file is decoded with Glide's decoder. Its frame
 * count and first frame's colour are checked against VideoProcessor.frameTimes for the dragged
 * range. colorAt ties every time to the colour its frame was painted with, and until pumps the
 * main looper while real threads run.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.app.main.media.VideoProcessor
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.view.VideoTimelineView
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * GIF job: started as the action sheet's GIF row starts it, the trim screen plays the clip; the
 * range dragged on the timeline becomes a GIF of that range's frames, which the preview saves to
 * my downloads.
 */
@RunWith(RobolectricTestRunner::class)
class VideoClipGifTest {
    /** The colour of the frame shown at [ms]: one colour for each tenth of a second. */
    private fun colorAt(ms: Long) = Color.rgb((ms / 100 * 8).toInt(), 40, 255 - (ms / 100 * 8).toInt())

    /**
     * Up to 300 rounds of idling the main looper 20 ms and sleeping 20 ms, about 6 s at most; it
     * returns quietly on timeout, so each call is followed by its own assertion.
     */
    private fun until(condition: () -> Boolean) = repeat(300) { if (!condition()) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) } }

    @Test
    fun aDraggedRangeBecomesAGifOfItsFramesSavedToDownloads() {
        val app = RuntimeEnvironment.getApplication()
        // Copies an mp4 from the stubs folder into the cache; the duration and frames the test
        // sees come from what is registered on this path below.
        val video = File(app.cacheDir, "downloaded.mp4").apply { writeBytes(File("stubs/server/data/video/clip.mp4").readBytes()) }
        // The device's decoder, as the test gives it: a 3 s video whose frames change colour every 100 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        // Thirty bitmaps, one for each tenth of a second; frame i is painted colorAt(i * 100), so
        // frame 12 has red 96 and blue 159 (12 * 8 and 255 - 96).
        val frames = (0 until 30).map { Bitmap.createBitmap(64, 112, Bitmap.Config.ARGB_8888).apply { eraseColor(colorAt(it * 100L)) } }
        // Every millisecond 0..3000 gets a frame, keyed in microseconds; ms 3000 would index frame
        // 30, so the index is capped at 29.
        for (ms in 0L..3000L) ShadowMediaMetadataRetriever.addFrame(video.path, ms * 1000, frames[(ms / 100).toInt().coerceAtMost(29)])

        val trim = Robolectric.buildActivity(VideoClipGifActivity::class.java, Intent(app, VideoClipGifActivity::class.java)
            .setData(Uri.fromFile(video)).putExtra("item_id", "v1").putExtra("from_type", 6)).setup().get()
        until { trim.player!!.isPlaying() }
        assertTrue(trim.player!!.isPlaying())

        val timeline = trim.findViewById<VideoTimelineView>(R.id.timeline_view)
        // The view is measured and laid out by hand at 1040 by 200, so the handle positions and
        // touch coordinates below have a real width to work against.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1040, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, 1040, 200)
        val now = SystemClock.uptimeMillis()
        // Down one pixel left of the left handle, a move 400 px to the right, and an up there
        // together make one drag of the start handle; the end handle is left alone.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to timeline.leftX - 1, MotionEvent.ACTION_MOVE to timeline.leftX + 400, MotionEvent.ACTION_UP to timeline.leftX + 400)) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100f, 0))
        }
        val start = timeline.getClipStartTimeMs()
        val end = timeline.getClipEndTimeMs()
        // The start is only bounded to 1000..1400 and the end must stay at 2995; the message shows
        // the actual range if the check fails.
        assertTrue("$start..$end", start in 1000L..1400L && end == 2995L)

        trim.findViewById<View>(R.id.generate_btn).performClick()
        // generate_btn starts the process screen for a result; this same intent builds the process
        // activity, and its result is fed back to the trim screen further down.
        val request = shadowOf(trim).nextStartedActivityForResult.intent
        val process = Robolectric.buildActivity(VideoClipGifProcessActivity::class.java, request).setup().get()
        // Waits until the process screen finishes by itself, which is when the GIF work is done.
        until { process.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(process).resultCode)
        // Hands the trim screen the process screen's result, which makes it start the preview
        // screen read on the next line.
        shadowOf(trim).receiveResult(request, Activity.RESULT_OK, shadowOf(process).resultIntent)

        val preview = Robolectric.buildActivity(VideoClipGifPreviewActivity::class.java, shadowOf(trim).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.save_btn).performClick()
        val saved = AppDirs.appVideoDir().listFiles()!!.toList()
        assertEquals(1, saved.size)
        // Exactly one file is saved, its name ends in .gif and it doesn't start with a dot.
        assertTrue(saved[0].name, saved[0].name.endsWith(".gif") && !saved[0].name.startsWith("."))

        // A bare BitmapProvider that allocates fresh arrays and bitmaps and releases nothing,
        // which is enough for decoding one file.
        val gif = StandardGifDecoder(object : GifDecoder.BitmapProvider {
            override fun obtain(width: Int, height: Int, config: Bitmap.Config) = Bitmap.createBitmap(width, height, config)
            override fun release(bitmap: Bitmap) {}
            override fun obtainByteArray(size: Int) = ByteArray(size)
            override fun release(bytes: ByteArray) {}
            override fun obtainIntArray(size: Int) = IntArray(size)
            override fun release(array: IntArray) {}
        })
        assertEquals(GifDecoder.STATUS_OK, gif.read(saved[0].readBytes()))
        // There must be one GIF frame for each time that frameTimes gives for the dragged range.
        assertEquals(VideoProcessor.frameTimes(start, end).size, gif.frameCount)
        // advance moves the decoder to frame 0 before nextFrame renders it.
        gif.advance()
        val first = gif.nextFrame!!.getPixel(10, 10)
        val expected = colorAt(VideoProcessor.frameTimes(start, end)[0])
        // Red and blue must each be within 12 of the expected frame's colour, leaving room for the
        // GIF palette; green is 40 in every frame, so it isn't compared.
        assertTrue(Integer.toHexString(first), Math.abs(Color.red(first) - Color.red(expected)) < 12 && Math.abs(Color.blue(first) - Color.blue(expected)) < 12)
    }
}
