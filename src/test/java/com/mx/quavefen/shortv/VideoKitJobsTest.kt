/*
 * Drives the short video kit under Robolectric: the upload sheet on the main screen, the media
 * picker and its preview, and the cut, joiner and picture join screens. Each case checks where a
 * screen goes next. Before each test, DeviceMedia.install puts two videos and one photo on the
 * device, and the server is shut down after each. Screens started by a screen are read back with
 * nextStarted and built with Robolectric, so one test can walk from screen to screen. editorResult
 * takes the next started intent, checks that it opens the editor and returns its VideoKitResult.
 */
package com.mx.quavefen.shortv

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.result.VideoKitResult
import b.a.c.d.x1.o.a.MediaItem
import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity
import com.mx.quavefen.shortv.videochoose.TCPreviewActivity
import com.mx.quavefen.shortv.videoeditor.TCVideoCutActivity
import com.mx.quavefen.shortv.videojoiner.TCPictureJoinActivity
import com.mx.quavefen.shortv.videojoiner.TCVideoJoinerActivity
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.tencent.qcloud.xiaoshipin.common.ShortVideoDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/** The video kit's first part from the upload button: the sheet, the picker and preview, cut, join and picture join. */
@RunWith(RobolectricTestRunner::class)
class VideoKitJobsTest {
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()

    @Before
    fun media() {
        DeviceMedia.install(listOf("clip.mp4", "silent.mp4"), listOf("photo.png"))
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Each call takes the next queued intent off the application's shadow. A started intent is
     * read only once, so calls must follow the order of starts, and the result is null when none
     * is left.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun editorResult(): VideoKitResult {
        val next = nextStarted()
        assertEquals("com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity", next.component!!.className)
        return next.getParcelableExtra("key_video_kit_result")!!
    }

    @Test
    fun theUploadSheetOffersRecordAndTheAlbumWhichListsTheDevicesMediaByFolder() {
        val main = launchMain()
        main.findViewById<View>(R.id.iv_upload).performClick()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("short") as ShortVideoDialog
        // The sheet, found by its tag short, shows record and then upload, in that order.
        assertEquals(listOf(app.getString(R.string.short_video_record), app.getString(R.string.short_video_upload)), texts(sheet.requireView()))
        sheet.requireView().findViewById<View>(R.id.tv_upload).performClick()
        // Storage permissions are granted after the upload tap and before the picker is built from
        // the intent that tap started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picker = Robolectric.buildActivity(TCMediaPickerActivity::class.java, nextStarted()).setup().get()
        settle()
        // The video list holds only the two videos, in install order. The photo is left out.
        assertEquals(listOf(DeviceMedia.file("clip.mp4").path, DeviceMedia.file("silent.mp4").path),
            picker.videoPicker.listLayout.adapter.items.map { it.path })
        val folders = picker.mRecyclerView.adapter as TCMediaPickerActivity.FolderAdapter
        // Both folders count 3 items: the two videos and the photo.
        assertEquals(listOf("All" to 3, "Camera" to 3), folders.folders.map { it.name to it.count })
        // On the first page a swipe left is a page turn; only a swipe right, past the edge, is reported.
        fun swipe(fromX: Float, toX: Float) = listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_UP to toX)
            .forEach { (action, x) -> picker.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0)) }
        swipe(600f, 100f)
        assertTrue(ShadowLog.getLogsForTag("SwipeHandler").isEmpty())
        swipe(100f, 600f)
        assertEquals(1, ShadowLog.getLogsForTag("SwipeHandler").size)
    }

    @Test
    fun onePickedVideoGoesToTheCutSeveralToTheJoinerPhotosToThePictureJoinAfterThePreview() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picker = Robolectric.buildActivity(TCMediaPickerActivity::class.java).setup().get()
        settle()
        val videos = picker.videoPicker.listLayout.recyclerView
        fun tap(list: RecyclerView, i: Int) {
            // Advances the main looper's clock by 100 ms before each tap, so work delayed up to
            // then runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        tap(videos, 0)
        picker.videoPicker.nextText.performClick()
        // One picked video opens the cut with that video's path.
        val cut = nextStarted()
        assertEquals(TCVideoCutActivity::class.java.name, cut.component!!.className)
        assertEquals(DeviceMedia.file("clip.mp4").path, cut.getStringExtra("key_video_editer_path"))
        // The first video stays picked, so tapping the second gives two picks and next opens the
        // joiner instead.
        tap(videos, 1)
        picker.videoPicker.nextText.performClick()
        val join = nextStarted()
        assertEquals(TCVideoJoinerActivity::class.java.name, join.component!!.className)
        assertEquals(2, join.getParcelableArrayListExtra<MediaItem>("multi_video")!!.size)

        // Page 1 of the pager is the photo picker.
        picker.viewPager.currentItem = 1
        settle()
        tap(picker.photoPicker.listLayout.recyclerView, 0)
        picker.photoPicker.view!!.findViewById<View>(R.id.tv_preview).performClick()
        val preview = Robolectric.buildActivity(TCPreviewActivity::class.java, nextStarted()).setup().get()
        // The preview shows a count of one for the picked photo. Going back keeps the pick, and
        // next then sends it to the picture join.
        assertEquals("1", preview.selectText.text.toString())
        preview.onBackPressed()
        picker.photoPicker.nextText.performClick()
        val pictures = nextStarted()
        assertEquals(TCPictureJoinActivity::class.java.name, pictures.component!!.className)
        assertEquals(listOf(DeviceMedia.file("photo.png").path), pictures.getStringArrayListExtra("pic_list"))
    }

    @Test
    fun theCutWritesItsOutputThroughTheSdkAndOpensTheEditor() {
        val clip = DeviceMedia.file("clip.mp4")
        val cut = Robolectric.buildActivity(TCVideoCutActivity::class.java,
            Intent(app, TCVideoCutActivity::class.java).putExtra("key_video_editer_path", clip.path)).setup().get()
        cut.findViewById<View>(R.id.tv_right).performClick()
        settle()
        val result = editorResult()
        // The cut's result has a duration of 1000 ms, output byte-identical to the clip and a
        // cover file.
        assertEquals(1000L, result.duration)
        assertArrayEquals(clip.readBytes(), File(result.videoPath).readBytes())
        assertTrue(File(result.coverPath).exists())
    }

    @Test
    fun theJoinerJoinsThePickedVideosIntoOneFileAndOpensTheEditor() {
        val clip = DeviceMedia.file("clip.mp4")
        val items = arrayListOf(MediaItem(clip.path, MediaItem.TYPE_VIDEO, 1000), MediaItem(clip.path, MediaItem.TYPE_VIDEO, 1000))
        Robolectric.buildActivity(TCVideoJoinerActivity::class.java,
            Intent(app, TCVideoJoinerActivity::class.java).putParcelableArrayListExtra("multi_video", items)).setup()
        settle()
        // Joining the same 1000 ms clip twice gives a file exactly twice the clip's size.
        assertEquals(2 * clip.length(), File(editorResult().videoPath).length())
    }

    @Test
    fun theJoinerAlertsOnAVideoWithoutSoundOrAFileThatIsNoVideo() {
        fun join(second: String): String {
            // The first item is always the good clip, and only the second item changes between the
            // cases.
            val items = arrayListOf(MediaItem(DeviceMedia.file("clip.mp4").path, 0, 0), MediaItem(DeviceMedia.file(second).path, 0, 0))
            Robolectric.buildActivity(TCVideoJoinerActivity::class.java,
                Intent(app, TCVideoJoinerActivity::class.java).putParcelableArrayListExtra("multi_video", items)).setup()
            settle()
            assertNull(shadowOf(app).nextStartedActivity) // no join starts on the rejected paths
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        }
        // The clip without sound gets the audio format alert, and a png gets the video format
        // alert.
        assertEquals(app.getString(R.string.unsupported_audio_format), join("silent.mp4"))
        assertEquals(app.getString(R.string.unsupported_video_format), join("photo.png"))
    }

    @Test
    fun thePictureJoinMakesAVideoOfThePhotosAndOpensTheEditor() {
        val photo = DeviceMedia.file("photo.png").path
        val join = Robolectric.buildActivity(TCPictureJoinActivity::class.java,
            Intent(app, TCPictureJoinActivity::class.java).putStringArrayListExtra("pic_list", arrayListOf(photo, photo))).setup().get()
        join.findViewById<View>(R.id.tv_right).performClick()
        settle()
        val result = editorResult()
        // Two photos make a 6000 ms video whose file is not empty.
        assertEquals(6000L, result.duration)
        assertTrue(File(result.videoPath).length() > 0)
    }
}
