/*
 * Drives the video editor activity, opened on a one-second device clip, and checks what it passes
 * to the publisher and what it sets on the editing SDK. openEditor starts the activity from a
 * VideoKitResult extra and settles its queued work. editer reads the Robolectric shadow of the
 * editor's editer object, so tests can inspect its speed, repeat and paster lists. publisherResult
 * takes the next started intent and requires it to target the publisher. The top-level hold
 * presses a view, advances the main looper for the hold time and then releases it, so a held
 * effect covers that much preview.
 */
package com.mx.quavefen.shortv

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.result.VideoKitResult
import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity
import com.mx.quavefen.shortv.videoeditor.fragment.StickerFragment
import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXVideoEditer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Holds [item] down for [ms] of preview, as a finger does. */
fun hold(item: View, ms: Long) {
    // Both events share `now` as their down time, and the up event's time is now + ms, so the view
    // sees a press lasting exactly ms.
    val now = SystemClock.uptimeMillis()
    item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    // Advancing the paused main looper while the press is down lets the preview move on by ms;
    // without it the held span would have no length.
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    item.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, 0f, 0f, 0))
}

/** The editor, opened on a clip as the cut and the recorders open it. */
@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()

    @After
    fun stop() = server.shutdown()

    private fun openEditor(): TCVideoEditorActivity {
        // The one-second duration is what the speed test's spans fit inside: its last span ends at
        // 900 ms.
        val result = VideoKitResult().apply { videoPath = DeviceMedia.file("clip.mp4").path; duration = 1000 }
        val intent = Intent(app, TCVideoEditorActivity::class.java).putExtra("key_from", 4).putExtra("key_video_kit_result", result)
        val editor = Robolectric.buildActivity(TCVideoEditorActivity::class.java, intent).setup().get()
        settle()
        return editor
    }

    /**
     * Shadow.extract returns the Robolectric shadow attached to the editer instance, so assertions
     * read whatever the editor set on it.
     */
    private fun editer(editor: TCVideoEditorActivity) = Shadow.extract<ShadowTXVideoEditer>(editor.getVideoEditorSdk().editer)

    private fun publisherResult(): VideoKitResult {
        // nextStartedActivity removes the intent from the application's queue, so each call
        // returns the following intent, or null when none is left.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(TCVideoPublisherActivity::class.java.name, next.component!!.className)
        return next.getParcelableExtra("key_video_kit_result")!!
    }

    @Test
    fun theEditorPreviewsTheClipTakesAStickerAndNextMakesTheVideoForThePublisher() {
        val editor = openEditor()
        assertTrue(editor.isPrepared)
        assertEquals(1, editor.getVideoEditorSdk().thumbnailList.size)

        editor.findViewById<View>(R.id.cl_sticker_container).performClick()
        settle()
        val sheet = editor.supportFragmentManager.findFragmentByTag("StickerBottomDialog") as StickerFragment
        find(sheet.requireView(), "Sticker 1")!!.performClick()
        settle()
        // The sticker is a float-layer view on screen until Next is pressed.
        assertEquals(1, editor.floatLayer.floatLayerViewGroup.layerViews.size)

        editor.findViewById<View>(R.id.btn_next_bottom).performClick()
        settle()
        // Next turns that float layer into one paster on the editer before the publisher starts.
        assertEquals(1, editer(editor).pasterList.size)
        val made = publisherResult()
        assertTrue(made.generated)
        assertTrue(File(made.videoPath).isFile)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun anUneditedClipGoesToThePublisherAsItIsCopiedIntoCreate() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.btn_next_bottom).performClick()
        // Copying an unedited clip can take several settle passes; the loop stops once the editor
        // is finishing, after at most 20 passes.
        repeat(20) { if (!editor.isFinishing) settle() }
        val kept = publisherResult()
        assertFalse(kept.generated)
        // The unedited clip is copied, not regenerated, into a directory named Create, and keeps
        // the source's byte length.
        assertEquals("Create", File(kept.videoPath).parentFile!!.name)
        assertEquals(DeviceMedia.file("clip.mp4").length(), File(kept.videoPath).length())
    }

    /** Holds the time effect at [position] of the speed panel for [ms] of preview. */
    private fun hold(list: RecyclerView, position: Int, ms: Long) = hold(list.findViewHolderForAdapterPosition(position)!!.itemView, ms)

    @Test
    fun slowMotionSlowsTheMiddleThirdOfTheHeldSpanAndRepeatPlaysItThreeTimes() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.tv_speed).performClick()
        settle()
        val list = editor.findViewById<RecyclerView>(R.id.rv_speed)
        // Without an exact measure and layout the RecyclerView binds no item views, and the hold
        // helper would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)

        hold(list, 1, 600)
        val speeds = editer(editor).speedList
        // Holding position 1 for 600 ms cuts three spans: 0–200 and 400–600 at level 1 and the
        // middle third, 200–400, at level 0.
        assertEquals(listOf(Triple(0L, 200L, 1), Triple(200L, 400L, 0), Triple(400L, 600L, 1)),
            speeds.map { Triple(it.startTime, it.endTime, it.speedLevel) })
        assertEquals("1", editor.speedId)

        // The second hold starts where the preview stopped, at 600 ms, and runs 300 ms to 900 ms;
        // it adds a threefold repeat and leaves the speed list null.
        hold(list, 2, 300)
        val repeat = editer(editor).repeatList.single()
        assertEquals(listOf(600L, 900L, 3), listOf(repeat.startTime, repeat.endTime, repeat.repeatTimes.toLong()))
        assertEquals(null, editer(editor).speedList)
    }
}
