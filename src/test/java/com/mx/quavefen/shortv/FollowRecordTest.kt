/*
 * Covers follow record (duet). The first test goes from a feed video's action sheet, through the
 * download page, to TCVideoFollowRecordActivity. It then swaps the followed video for one picked
 * from the device, records, and checks the intent that opens the editor. The second test opens the
 * activity directly and checks that its effect panel writes the chosen item to the recorder's
 * beauty manager. ShadowTXUGCRecord.cameraClip is set first, so the camera's output comes from a
 * real clip. Storage, camera and audio permissions are granted before any flow that needs them.
 */
package com.mx.quavefen.shortv

import android.Manifest
import android.view.View
import app.core.video.kit.result.VideoKitResult
import com.mx.quavefen.shortv.videorecord.TCVideoFollowRecordActivity
import com.mx.welvilor.action.openFeedSheet
import com.mx.welvilor.action.runDownloadPage
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.standInServer
import com.mx.welvilor.u.AppDirs
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXUGCRecord
import liteav.standin.ShadowTXVodPlayer
import liteav.standin.StandInBeautyManager
import com.tencent.ugc.TXUGCRecord
import com.mx.quavefen.beauty.view.RecordEffectPanel
import android.content.Intent
import android.app.Activity
import com.mx.quavefen.shortv.videochoose.TCTripleRecordVideoPickerActivity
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

/** Follow record (duet): from a feed video's action sheet to the editor. */
@RunWith(RobolectricTestRunner::class)
class FollowRecordTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun tryToFollowRecordsBesideTheDownloadedVideoThenOpensTheEditorLockedToItsMusic() {
        // Whatever the recorder captures from the camera comes from this clip.
        ShadowTXUGCRecord.cameraClip = DeviceMedia.file("clip.mp4").path
        val main = launchMain()
        settle()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        find(openFeedSheet(main).requireView(), "Try to follow")!!.performClick()
        // Drives the download page for the feed video; the follow-record activity starts only
        // after the download finishes.
        runDownloadPage(main)

        val request = shadowOf(app).nextStartedActivity
        assertEquals(TCVideoFollowRecordActivity::class.java.name, request.component!!.className)
        val followed = request.getStringExtra("key_video_editer_path")!!
        // The followed video is the downloaded copy, saved in AppDirs.tempDir() under the clip's
        // name.
        assertEquals(File(AppDirs.tempDir(), "clip.mp4").path, followed)
        val follow = Robolectric.buildActivity(TCVideoFollowRecordActivity::class.java, request).setup().get()
        // The shadow of the first play view's player records the URL it was given.
        val player = Shadow.extract<ShadowTXVodPlayer>(follow.recordView.playViews.firstView.player)
        assertEquals(followed, player.url)

        // another video picked from the device is recorded beside instead
        follow.findViewById<View>(R.id.tv_mix_add).performClick()
        val pick = shadowOf(follow).nextStartedActivityForResult
        assertEquals(TCTripleRecordVideoPickerActivity::class.java.name, pick.intent.component!!.className)
        val picked = DeviceMedia.file("clip.mp4").path
        // Delivers the picker's result as if the picker had finished with a "file" extra; the
        // player switches to that path straight away.
        shadowOf(follow).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("file", picked))
        assertEquals(picked, player.url)

        follow.findViewById<View>(R.id.tv_mix_record).performClick()
        // Starting to record also starts playback of the followed video beside the camera.
        assertTrue(player.playing)
        // Advances the paused main looper by 3.5 seconds so the recording's timed steps run; the
        // editor is started after them.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        settle()

        val editor = shadowOf(app).nextStartedActivity
        assertEquals("com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity", editor.component!!.className)
        // Checks the editor's key_from, locked, video_type and key_video_editer_id extras together
        // in one list.
        assertEquals(listOf(1, true, "from_mix_record", "v1"),
            listOf(editor.getIntExtra("key_from", 0), editor.getBooleanExtra("locked", false), editor.getStringExtra("video_type"),
                editor.getStringExtra("key_video_editer_id")))
        val result = editor.getParcelableExtra<VideoKitResult>("key_video_kit_result")!!
        assertEquals(0, result.errorCode)
        // The recorded result is exactly twice the picked clip's length in bytes.
        assertEquals(File(picked).length() * 2, File(result.videoPath).length())
    }

    @Test
    fun theEffectPanelAppliesTheChosenItemToTheRecorderAndCleanDeselectsIt() {
        ShadowTXUGCRecord.cameraClip = DeviceMedia.file("clip.mp4").path
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val intent = Intent(app, TCVideoFollowRecordActivity::class.java).putExtra("key_video_editer_path", DeviceMedia.file("clip.mp4").path)
        val follow = Robolectric.buildActivity(TCVideoFollowRecordActivity::class.java, intent).setup().get()
        follow.findViewById<View>(R.id.tv_mix_effect).performClick()
        settle()
        val panel = follow.findViewById<View>(R.id.effect_list)
        // The panel's item views exist only after an exact measure and layout at 480×800, so find
        // can reach them.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        panel.layout(0, 0, 480, 800)
        settle()
        // The values map records each setting the recorder writes to the beauty manager, keyed by
        // name.
        val beauty = (TXUGCRecord.getInstance(app).beautyManager as StandInBeautyManager).values

        find(panel, "Smooth")!!.performClick()
        // Smooth writes BeautyLevel 4 and marks the first item of the first tab as selected.
        assertEquals(4f, beauty["BeautyLevel"])
        val smooth = (panel as RecordEffectPanel).beautyInfo.beautyTabList[0].tabItemList[0]
        assertTrue(smooth.isSelected)
        // Clean writes an empty MotionTmpl and clears Smooth's selection.
        find(panel, app.getString(R.string.effect_clean))!!.performClick()
        assertEquals("", beauty["MotionTmpl"])
        assertFalse(smooth.isSelected)
    }
}
