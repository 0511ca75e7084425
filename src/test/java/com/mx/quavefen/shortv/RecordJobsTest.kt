/*
 * Drives the record screen end to end under Robolectric, with a fresh server from standInServer
 * for each test that is shut down after it. Every test goes through openRecorder, which walks the
 * main screen's upload sheet into the recorder and grants its permissions. Recording is simulated
 * by tapping the record button and advancing the main looper's clock, so a part lasts exactly as
 * long as the looper is idled. ShadowTXUGCRecord reads the clip path set before each test, and
 * part counts, progress, toasts and started intents are then checked. The Live test also opens its
 * own live server and reads the create request it receives.
 */
package com.mx.quavefen.shortv

import android.Manifest
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import app.core.video.kit.result.VideoKitResult
import com.mx.dalsano.anchor.CameraAnchorActivity
import com.mx.dalsano.live.liveServer
import com.mx.dalsano.live.onStreamDevice
import com.mx.dalsano.live.requestTo
import com.mx.dalsano.live.waitUntil
import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.App
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.tencent.qcloud.xiaoshipin.common.ShortVideoDialog
import liteav.standin.ShadowTXUGCRecord
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The record screen from the upload button: parts, the 15s/60s limits, delete, done to the editor, and its Live tab. */
@RunWith(RobolectricTestRunner::class)
class RecordJobsTest {
    /**
     * A getter, so each use reads the application Robolectric currently holds instead of keeping
     * one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()
    /**
     * The same three permissions are granted on the shadow and passed back in the result at
     * openRecorder, so the result array of three grants lines up with them.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @Before
    fun camera() {
        // Every part is taken from this clip, so the first test can expect a joined file of
        // exactly twice its length after two parts.
        ShadowTXUGCRecord.cameraClip = DeviceMedia.file("clip.mp4").path
    }

    @After
    fun stop() = server.shutdown()

    /** Launcher -> upload button -> the sheet's record; the screen asks for its permissions (101), which are granted. */
    private fun openRecorder(): TCVideoRecordActivity {
        val main = launchMain()
        main.findViewById<View>(R.id.iv_upload).performClick()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("short") as ShortVideoDialog
        sheet.requireView().findViewById<View>(R.id.tv_record).performClick()
        // Pops the intent the sheet fired; Robolectric does not start it, so the activity is built
        // from it by hand next.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TCVideoRecordActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(TCVideoRecordActivity::class.java, intent).setup()
        controller.windowFocusChanged(true)
        val record = controller.get()
        // The screen must already have asked for permissions with request code 101; the same code
        // is answered below.
        assertEquals(101, shadowOf(record).lastRequestedPermission.requestCode)
        // Granting on the shadow alone does not call the activity back, so the result is delivered
        // directly with all three granted.
        shadowOf(app).grantPermissions(*permissions)
        record.onRequestPermissionsResult(101, permissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // Drops intents started during setup, so a test's first nextStartedActivity sees only what
        // the test triggered; the too-short test relies on it being null.
        shadowOf(app).clearNextStartedActivities()
        return record
    }

    /**
     * Sends a down and then an up event at the view's origin with zero times, so the record button
     * goes through its touch handling rather than performClick.
     */
    private fun tap(view: View) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        }
    }

    /** Records a part of [ms] with two taps of the record button. */
    private fun recordPart(record: TCVideoRecordActivity, ms: Long) {
        tap(record.recordView.recordButton)
        // Advances the main looper's clock by ms and runs every task due in that time, so the
        // recorder's progress ticks run as if ms had passed.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        tap(record.recordView.recordButton)
    }

    /**
     * The number of part paths the parts manager holds, one per recorded part still kept.
     */
    private fun parts(record: TCVideoRecordActivity) = record.recordView.recordManager.partsManager.partsPathList.size

    @Test
    fun recordedPartsGoToTheEditorAsOneVideo() {
        val record = openRecorder()
        // With no parts yet the album button is shown, and it starts the media picker.
        record.recordView.tvAlbum.performClick()
        assertEquals(TCMediaPickerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        recordPart(record, 1500)
        recordPart(record, 1500)
        assertEquals(2, parts(record))
        assertEquals(View.VISIBLE, record.recordView.ivRecordDone.visibility)
        record.recordView.ivRecordDone.performClick()
        settle()

        val editor = shadowOf(app).nextStartedActivity
        assertEquals("com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity", editor.component!!.className)
        val result = editor.getParcelableExtra<VideoKitResult>("key_video_kit_result")!!
        assertEquals(File(ShadowTXUGCRecord.cameraClip).length() * 2, File(result.videoPath).length())
        assertTrue(File(result.coverPath).isFile)
    }

    @Test
    fun aPartShorterThanTheMinimumIsNotDoneAndFifteenSecondsEndThePartByItself() {
        val record = openRecorder()
        // A 1000 ms part is below the minimum, so done only shows the too-short toast and starts
        // no editor.
        recordPart(record, 1000)
        record.recordView.ivRecordDone.performClick()
        settle()
        assertEquals(app.getString(R.string.record_duration_too_short_toast), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        tap(record.recordView.recordButton)
        // Idling 16 s passes the default 15 s limit, so the button must have stopped by itself.
        ShadowLooper.idleMainLooper(16000, TimeUnit.MILLISECONDS)
        assertFalse(record.recordView.recordButton.recording)
        // Progress is rounded down to whole hundreds to allow for tick overshoot: 15040 / 100 *
        // 100 gives 15000.
        assertEquals(15000L, record.recordView.recordProgress / 100 * 100)
        // The 1000 ms part stays, so it and the 15 s part make two.
        assertEquals(2, parts(record))
    }

    @Test
    fun theSixtySecondTabRecordsPastFifteenSeconds() {
        val record = openRecorder()
        record.findViewById<View>(R.id.tv_duration_60s).performClick()
        // The 60 s tab raises the limit to 60000, so the same 16 s idle leaves recording running.
        assertEquals(60000, record.recordView.config.maxDuration)
        tap(record.recordView.recordButton)
        ShadowLooper.idleMainLooper(16000, TimeUnit.MILLISECONDS)
        assertTrue(record.recordView.recordButton.recording)
    }

    @Test
    fun deleteTakesOffTheLastPartUntilNoneIsLeft() {
        val record = openRecorder()
        recordPart(record, 2500)
        // Progress after the first part only, compared once the second part is deleted.
        val first = record.recordView.recordProgress
        recordPart(record, 1000)
        record.recordView.ivDeleteLastRecordPart.performClick()
        assertEquals(1, parts(record))
        assertEquals(first, record.recordView.recordProgress)
        record.recordView.ivDeleteLastRecordPart.performClick()
        assertEquals(0, parts(record))
        // With no parts left, done is hidden and the album button comes back.
        assertEquals(View.GONE, record.recordView.ivRecordDone.visibility)
        assertEquals(View.VISIBLE, record.recordView.tvAlbum.visibility)
    }

    @Test
    fun anUploadInProgressRefusesRecording() {
        val record = openRecorder()
        // isUploading is global state on App.instance; finally clears it so later tests are not
        // refused too.
        App.instance.isUploading = true
        try {
            tap(record.recordView.recordButton)
            assertFalse(record.recordView.recordButton.recording)
            assertEquals(app.getString(R.string.upload_on_going), ShadowToast.getTextOfLatestToast())
        } finally {
            App.instance.isUploading = false
        }
    }

    @Test
    fun theLiveTabGoesLiveThroughThePreLivePanel() = liveServer().use { live ->
        onStreamDevice()
        signIn()
        val record = openRecorder()
        record.findViewById<View>(R.id.ll_live).performClick()
        // The Live tab swaps the record button for the live preview panel.
        assertEquals(View.VISIBLE, record.livePreView.visibility)
        assertEquals(View.GONE, record.recordView.recordButton.visibility)

        // The settings: the record switch is kept for the stream, and "change cover" opens the cover panel.
        record.livePreView.findViewById<View>(R.id.tv_live_settings).performClick()
        settle()
        val settings = record.supportFragmentManager.findFragmentByTag("settings") as DialogFragment
        // Comments show on, as going live sends them untouched; video calls are not offered on a device without a front camera.
        assertEquals(View.GONE, settings.requireView().findViewById<View>(R.id.sw_video_call).visibility)
        assertTrue(settings.requireView().findViewById<SwitchCompat>(R.id.sw_comment).isChecked)
        // Turning the record switch on is what makes the create request carry enableRecord "1"
        // below.
        settings.requireView().findViewById<View>(R.id.sw_record).performClick()
        settings.requireView().findViewById<View>(R.id.tv_change_cover).performClick()
        val select = record.supportFragmentManager.findFragmentByTag("select") as DialogFragment
        assertTrue(select.dialog!!.isShowing)
        // Back on the cover panel brings the settings back.
        select.dialog!!.onBackPressed()
        settle()
        assertTrue((record.supportFragmentManager.findFragmentByTag("settings") as DialogFragment).dialog!!.isShowing)

        record.livePreView.findViewById<View>(R.id.tv_go_live).performClick()
        // Reads the body of the request the live server got at the create path and parses it as
        // JSON.
        val created = JSONObject(requestTo(live, "/v1/live/create").body.readUtf8())
        // All three fields are compared as strings, in this order, against the values the panel
        // sent.
        assertEquals(listOf("1", "2006", "2004"), listOf(created.getString("enableRecord"), created.getString("muteAll"), created.getString("enableVideoCall")))
        // Polls until the record screen finishes after the create call returns.
        waitUntil { record.isFinishing }
        assertEquals(CameraAnchorActivity::class.java.name, shadowOf(record).nextStartedActivity.component!!.className)
    }
}
