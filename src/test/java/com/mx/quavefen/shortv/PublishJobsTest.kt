/*
 * Exercises publishing. pictureVideoPublisher walks from home's upload sheet to a picture video
 * with music and returns the publisher it opens. The tests post from that publisher or from one
 * built on madeVideo(). Posting while signed out opens a login dialog; after login the publisher
 * sends home an intent with a "meta" JSON and a freshUpload or freshDraft flag. uploadFromHome
 * hands that intent to MainActivity, which sends the multipart upload. Some tests swap the
 * server's dispatcher for one that holds the upload's answer on a latch, to check behaviour while
 * the upload is in flight. stop() logs out and resets ActivityUtils.lastLaunch, so each test
 * starts signed out and free to post.
 */
package com.mx.quavefen.shortv

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.result.VideoKitResult
import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity
import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity
import com.mx.quavefen.shortv.videoeditor.fragment.StickerFragment
import com.mx.quavefen.shortv.videojoiner.TCPictureJoinActivity
import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity
import com.mx.quavefen.shortv.videopublish.TCVideoSelectCoverActivity
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.quavefen.ugckit.component.slider.VideoSlideCoverTimerLine
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.MainActivity
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R
import com.tencent.qcloud.xiaoshipin.common.ShortVideoDialog
import com.tencent.qcloud.xiaoshipin.database.UploadDraftDatabase
import com.tencent.qcloud.xiaoshipin.videopublish.UploadDraftListActivity
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean
import com.torvitec.login.open.UserManager
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Home's upload sheet -> album -> Photos -> two pictures -> Next -> picture join -> Next -> editor, a song -> Next: the publisher it opens. */
fun pictureVideoPublisher(main: MainActivity, edit: (TCVideoEditorActivity) -> Unit = {}): TCVideoPublisherActivity {
    val app = RuntimeEnvironment.getApplication()
    // Builds the activity named by the application's next started intent, runs it to resumed and
    // settles.
    fun <T : Activity> next(cls: Class<T>) = Robolectric.buildActivity(cls, shadowOf(app).nextStartedActivity).setup().get().also { settle() }
    // Two copies of one picture and no videos, so the album's photos tab lists two rows.
    DeviceMedia.install(emptyList(), listOf("photo.png", "photo.png"))
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    main.findViewById<View>(R.id.iv_upload).performClick()
    settle()
    (main.supportFragmentManager.findFragmentByTag("short") as ShortVideoDialog).requireView().findViewById<View>(R.id.tv_upload).performClick()
    val picker = next(TCMediaPickerActivity::class.java)
    // Page 1 of the picker's pager is the Photos tab.
    picker.viewPager.currentItem = 1
    settle()
    for (i in 0..1) {
        // Lets 100 ms of looper time pass before each row is clicked, so two separate selections
        // register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        picker.photoPicker.listLayout.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    picker.photoPicker.nextText.performClick()
    // Next on the picture join screen starts the editor.
    next(TCPictureJoinActivity::class.java).findViewById<View>(R.id.tv_right).performClick()
    settle()
    val editor = next(TCVideoEditorActivity::class.java)
    // a picture video takes a song (the device's player knows its length)
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    editor.findViewById<View>(R.id.cl_bgm_container).performClick()
    val request = shadowOf(app).nextStartedActivity
    val library = Robolectric.buildActivity(BgmActivity::class.java, request).setup().get().also { settle() }
    (find(library.window.decorView, "Sunny beat")!!.parent.parent as View).findViewById<View>(R.id.tv_bgm_use).performClick()
    repeat(40) { if (!library.isFinishing) settle() }
    // Hands the library's own result intent to the editor, which sets the chosen song as the
    // music.
    shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(library).resultIntent)
    settle()
    edit(editor)
    // the first Next closes the music panel, the second makes the video
    repeat(2) { editor.findViewById<View>(R.id.btn_next_bottom).performClick(); settle() }
    // Making the video can take several settle passes; the loop stops once the editor is
    // finishing.
    repeat(20) { if (!editor.isFinishing) settle() }
    return next(TCVideoPublisherActivity::class.java)
}

/** Publishing: the publisher's post and its upload from home (while it runs, no recorder opens), select cover, the draft limit, the legacy publisher, the draft box. */
@RunWith(RobolectricTestRunner::class)
class PublishJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()

    @After
    fun stop() {
        // Logs out so the next test's post asks for login again.
        UserManager.logout(app)
        server.shutdown()
        // a post within 500 ms of the last is ignored, and the device's clock starts afresh each test
        ReflectionHelpers.setStaticField(ActivityUtils::class.java, "lastLaunch", 0L)
    }

    /** A video as the editor hands it on: in Temp, with its cover. */
    private fun madeVideo() = VideoKitResult().apply {
        // filesDir/Temp is where this test places the made video; copies overwrite, so repeated
        // calls in one test replace the same two files.
        val dir = File(app.filesDir, "Temp").apply { mkdirs() }
        videoPath = File(dir, "made.mp4").also { DeviceMedia.file("clip.mp4").copyTo(it, true) }.path
        coverPath = File(dir, "made.jpg").also { DeviceMedia.file("photo.png").copyTo(it, true) }.path
        duration = 1000
    }

    /**
     * The video_type extra comes back as postFrom in the meta.
     */
    private fun publisher(video: VideoKitResult = madeVideo()) = Robolectric.buildActivity(TCVideoPublisherActivity::class.java,
        Intent(app, TCVideoPublisherActivity::class.java).putExtra("key_video_kit_result", video).putExtra("video_type", "from_video_cut"))
        .setup().get().also { settle() }

    private fun loginInDialog(activity: TCVideoPublisherActivity) {
        settle()
        // Posting while signed out shows the login dialog tagged "login"; its Google button
        // completes a login against the server.
        val dialog = activity.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment
        dialog.requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
    }

    private fun signIn() {
        // Drafts are cleared first, so every per-user count in these tests starts at zero.
        UploadDraftDatabase.deleteAll()
        // A bare Activity serves only as the host that UserManager.login needs.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserManager.login(host, LoginRequest.Builder().smsUrl(ApiUrls.loginUrl).loginUrl(ApiUrls.loginUrl).loginType(LoginType.GOOGLE).build())
        // Settles until login completes, at most 100 times.
        repeat(100) { if (!UserManager.isLogin()) settle() }
    }

    private fun homeIntent(): Intent {
        val home = shadowOf(app).nextStartedActivity
        // The check resolves the intent through the package manager, so it holds whether or not
        // the intent names its component.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
        return home
    }

    @Test
    fun postLogsInBuildsTheMetaAndTheUploadFromHomeReachesTheServer() {
        val main = launchMain()
        val publisher = publisher()
        // Cover selection stays hidden unless the config turns it on; the cover test below turns
        // it on.
        assertEquals(View.GONE, publisher.findViewById<View>(R.id.tv_select_cover).visibility)
        assertEquals(listOf("English", "Hindi"), (publisher.languageAdapter.items as List<*>).map { (it as com.mx.welvilor.model.LanguageTagItem).desc })
        publisher.descriptionEdit.requestFocus()
        publisher.descriptionEdit.insertText("Sunset #dan", false)
        // After 500 ms of looper time, the partial tag "#dan" has fetched hashtag suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        settle()
        assertEquals(listOf("#dance", "#dancing"), publisher.hashTagAdapter.items.map { (it as com.mx.quavefen.shortv.model.SuggestHashTag).tag })
        // Turning comments off shows up as commentPrivacy 1 in the meta.
        publisher.commentSwitch.isChecked = false

        publisher.findViewById<View>(R.id.cv_post).performClick()
        loginInDialog(publisher)
        val home = homeIntent()
        assertEquals(1, home.getIntExtra("freshUpload", 0))
        val meta = JSONObject(home.getStringExtra("meta")!!)
        assertEquals("Sunset #dan", meta.getString("description"))
        assertEquals(1, meta.getInt("commentPrivacy"))
        assertEquals("true", meta.getString("allow_duet"))
        // Width and height are read from the made video.
        assertEquals(64, meta.getInt("width"))
        assertEquals(96, meta.getInt("height"))
        assertEquals("from_video_cut", meta.getString("postFrom"))

        // The server holds the upload's answer: meanwhile a sound's "use this sound" and a hashtag's join open no recorder.
        val answer = CountDownLatch(1)
        val standIn = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // Wraps the original dispatcher: the answer is built first, then the server thread
            // blocks on the latch for up to 20 seconds, so the upload stays in flight.
            override fun dispatch(request: RecordedRequest) = standIn.dispatch(request).also { if (request.path == "/v1/video/upload") answer.await(20, TimeUnit.SECONDS) }
        }
        val body = uploadFromHome(main, home)
        assertTrue(body.contains("Sunset #dan") && body.contains("name=\"video\"") && body.contains("name=\"cover\""))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        MusicActivity.startWithId(main, "a1", null)
        val sound = Robolectric.buildActivity(MusicActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { settle() }
        // While the upload runs, "use this sound" shows the upload_on_going toast and starts no
        // recorder.
        sound.findViewById<View>(R.id.rl_shoot).performClick()
        repeat(3) { settle() }
        assertEquals(app.getString(R.string.upload_on_going), ShadowToast.getTextOfLatestToast())
        // Clears the toast, so the next check sees only the toast from the hashtag's join.
        ShadowToast.reset()
        val hashtag = Robolectric.buildActivity(HashtagActivity::class.java, Intent(app, HashtagActivity::class.java).putExtra("hashtag", "dance")).setup().get()
        hashtag.findViewById<View>(R.id.join_tv).performClick()
        assertEquals(app.getString(R.string.upload_on_going), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // Releasing the latch lets the upload finish: a success toast appears, and "use this
        // sound" then opens the recorder.
        answer.countDown()
        settle()
        assertEquals(app.getString(R.string.post_video_succeed), ShadowToast.getTextOfLatestToast())
        sound.findViewById<View>(R.id.rl_shoot).performClick()
        repeat(3) { settle() }
        assertEquals(TCVideoRecordActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Home runs the post [home] hands it: the body of its upload. */
    private fun uploadFromHome(main: MainActivity, home: Intent): String {
        // onNewIntent is protected, so it is called reflectively, as if home had received the
        // publisher's intent.
        ReflectionHelpers.callInstanceMethod<Any>(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, home))
        settle()
        var upload = server.takeRequest(5, TimeUnit.SECONDS)
        // Skips other requests until the upload. If nothing arrives within five seconds,
        // takeRequest returns null and the !! below throws.
        while (upload != null && upload.path != "/v1/video/upload") upload = server.takeRequest(5, TimeUnit.SECONDS)
        return upload!!.body.readUtf8()
    }

    @Test
    fun aPictureVideoHasItsFirstPictureAsTheCoverAndTheEditorsChoicesInTheUpload() {
        val main = launchMain()
        val publisher = pictureVideoPublisher(main) { editor ->
            fun panel(button: Int, item: String) = editor.findViewById<View>(button).performClick().let { settle(); find(editor.findViewById(R.id.fragment_layout), item)!! }
            panel(R.id.tv_filter, "Warm").performClick()
            hold(panel(R.id.cl_motion_container, "Soul out"), 300)
            editor.findViewById<View>(R.id.tv_speed).performClick()
            settle()
            // The list is measured and laid out so its view holders exist for the hold below.
            val speeds = editor.findViewById<RecyclerView>(R.id.rv_speed).apply { measure(1000, 200); layout(0, 0, 1000, 200) }
            hold(speeds.findViewHolderForAdapterPosition(1)!!.itemView, 300)
            editor.findViewById<View>(R.id.cl_sticker_container).performClick()
            settle()
            find((editor.supportFragmentManager.findFragmentByTag("StickerBottomDialog") as StickerFragment).requireView(), "Sticker 2")!!.performClick()
            editor.findViewById<View>(R.id.cl_subtitle_container).performClick()
            val subtitle = editor.subtitleEdit.subtitleLayout
            subtitle.editText.setText("Hello")
            settle()
            subtitle.InputListener(subtitle.editText).onEditEnd() // the keyboard closes: the text is laid
        }
        // A picture video gets its first picture as the cover, so the cover file is not empty.
        assertTrue(File(publisher.videoKit.coverPath!!).length() > 0)
        publisher.findViewById<View>(R.id.cv_post).performClick()
        loginInDialog(publisher)
        val home = homeIntent()
        val meta = JSONObject(home.getStringExtra("meta")!!)
        // Each editor choice is named in the meta; the subtitle's style defaults to Ordinary.
        assertEquals(listOf("Warm", "Soul out", "Slo-Mo", "Sticker 2", "Ordinary"),
            listOf("filter_name", "fx_name", "speed_name", "sticker_name", "text_style").map { meta.optString(it) })
        val body = uploadFromHome(main, home)
        // The upload carries a cover part and the whole meta string as sent home.
        assertTrue(body.contains("name=\"cover\"") && body.contains(home.getStringExtra("meta")!!))
    }

    @Test
    fun selectCoverPicksAFrameOnTheTimelineAndThePublisherKeepsItAsTheCover() {
        // A stored config with selectCoverOpen 1 is what makes the select-cover button usable in
        // this test.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("config", """{"selectCoverOpen":1}""").commit()
        val video = madeVideo()
        // The device's decoder, as the test gives it: the timeline reads the clip's 1 s.
        ShadowMediaMetadataRetriever.addMetadata(video.videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        val publisher = publisher(video)
        publisher.findViewById<View>(R.id.tv_select_cover).performClick()
        val request = shadowOf(publisher).nextStartedActivityForResult
        // The picker is started for a result under COVER_REQUEST_CODE, which receiveResult below
        // answers.
        assertEquals(TCVideoPublisherActivity.COVER_REQUEST_CODE, request.requestCode)

        val picker = Robolectric.buildActivity(TCVideoSelectCoverActivity::class.java, request.intent).setup().get()
        val timeline = picker.findViewById<VideoSlideCoverTimerLine>(R.id.cover_timeline)
        // The timeline is drawn once into an off-screen bitmap before the touches; the drag starts
        // from its cursorX.
        timeline.draw(Canvas(Bitmap.createBitmap(timeline.width, timeline.height, Bitmap.Config.ARGB_8888)))
        val now = SystemClock.uptimeMillis()
        // Down at the cursor, a move 100 px right, and up there; all three events carry the same
        // time.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to timeline.cursorX, MotionEvent.ACTION_MOVE to timeline.cursorX + 100, MotionEvent.ACTION_UP to timeline.cursorX + 100)) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
        }
        picker.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(publisher).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        val cover = shadowOf(picker).resultIntent.getStringExtra("cover_path")
        // The drag sets a cover time within 100–900 ms of the 1000 ms clip, not at either end.
        assertTrue(publisher.coverStartTime in 100L..900L)
        assertEquals(cover, publisher.videoKit.coverPath)
        assertTrue(File(cover!!).length() > 0)
    }

    @Test
    fun saveDraftIsRefusedWhenTheBoxHoldsAHundredDrafts() {
        signIn()
        val userId = UserManager.getUserInfo()!!.id
        // Fills the box to exactly 100 drafts for this user.
        repeat(100) { i -> UploadDraftDatabase.insertOrUpdate(UploadDraftBean().apply { videoPath = "/drafts/$i.mp4"; this.userId = userId }) }
        publisher().findViewById<View>(R.id.draft_layout).performClick()
        settle()
        assertEquals(app.getString(R.string.draft_box_is_full_try_again), ShadowToast.getTextOfLatestToast())
        // The refused save adds nothing, so the count stays at 100.
        assertEquals(100, UploadDraftDatabase.queryCountByUserId(userId, ""))

        // Deleting one draft leaves 99; the save then goes through, sends home freshDraft 1, and
        // brings the count back to 100.
        UploadDraftDatabase.deleteByFilePath("/drafts/0.mp4")
        publisher().findViewById<View>(R.id.draft_layout).performClick()
        settle()
        assertEquals(1, homeIntent().getIntExtra("freshDraft", 0))
        assertEquals(100, UploadDraftDatabase.queryCountByUserId(userId, ""))
    }

    @Test
    fun theLegacyPublisherGetsATokenUploadsThroughTxugcPublishAndSavesToTheGallery() {
        signIn()
        val video = madeVideo()
        // The legacy publisher takes the video and cover as separate path extras, not a
        // VideoKitResult.
        val publisher = Robolectric.buildActivity(com.tencent.qcloud.xiaoshipin.videopublish.TCVideoPublisherActivity::class.java,
            Intent().putExtra("key_video_editer_path", video.videoPath).putExtra("coverpath", video.coverPath)).setup().get()
        publisher.findViewById<View>(R.id.cv_post).performClick()
        repeat(5) { settle() }
        // takeRequest returns null after a one-second wait with nothing pending, which ends the
        // sequence and drains every recorded path.
        val paths = generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.map { it.path }.toList()
        assertTrue(paths.containsAll(listOf("/v2/upload/token", "/v1/vod/upload")))
        assertEquals(app.getString(R.string.post_video_succeed), ShadowToast.getTextOfLatestToast())
        assertEquals(1, homeIntent().getIntExtra("freshUpload", 0))
    }

    @Test
    fun givingUpTheLegacyPublisherDuringItsUploadSendsNobodyHomeWhenTheUploadAnswers() {
        signIn()
        val video = madeVideo()
        // The server holds the upload's answer until the user has given up.
        val answer = CountDownLatch(1)
        val standIn = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // Blocks the server thread on the vod upload until the latch is released, so the user
            // gives up while it runs.
            override fun dispatch(request: RecordedRequest) = standIn.dispatch(request).also { if (request.path == "/v1/vod/upload") answer.await(20, TimeUnit.SECONDS) }
        }
        val publisher = Robolectric.buildActivity(com.tencent.qcloud.xiaoshipin.videopublish.TCVideoPublisherActivity::class.java,
            Intent().putExtra("key_video_editer_path", video.videoPath).putExtra("coverpath", video.coverPath)).setup().get()
        publisher.findViewById<View>(R.id.cv_post).performClick()
        repeat(5) { settle() }
        assertTrue(generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.any { it.path == "/v1/vod/upload" })
        // Back asks whether to give up; the positive button confirms and finishes the publisher.
        publisher.onBackPressed()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(publisher.isFinishing)

        answer.countDown()
        repeat(5) { settle() }
        // Drains every started intent after the answer arrives; none may carry freshUpload.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.hasExtra("freshUpload") })
    }

    @Test
    fun theDraftBoxListsTheUsersDraftsDeletesTheSelectedAndOpensOneInThePublisher() {
        signIn()
        val userId = UserManager.getUserInfo()!!.id
        val kept = madeVideo()
        // The createTime values order the list: the kept draft, with the larger value, is at
        // position 0 and the missing file at position 1.
        UploadDraftDatabase.insertOrUpdate(UploadDraftBean().apply { videoPath = kept.videoPath; coverPath = kept.coverPath; this.userId = userId; createTime = 2 })
        UploadDraftDatabase.insertOrUpdate(UploadDraftBean().apply { videoPath = "/drafts/gone.mp4"; this.userId = userId; createTime = 1 })
        val drafts = Robolectric.buildActivity(UploadDraftListActivity::class.java).setup().get()
        settle()
        val list = drafts.findViewById<RecyclerView>(R.id.recycler_view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(2, list.adapter!!.itemCount)

        // A long click selects the row at position 1, the draft with no file, for deletion.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        drafts.findViewById<View>(R.id.delete_layout).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Delivers a granted result (0 is PERMISSION_GRANTED) straight to the activity with
        // request code 1, which the delete waits on.
        drafts.onRequestPermissionsResult(1, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), intArrayOf(0))
        settle()
        assertEquals(1, UploadDraftDatabase.queryCountByUserId(userId, ""))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Clicking the remaining draft opens the legacy publisher on that draft's video path.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(com.tencent.qcloud.xiaoshipin.videopublish.TCVideoPublisherActivity::class.java.name, opened.component!!.className)
        assertEquals(kept.videoPath, opened.getStringExtra("key_video_editer_path"))
    }
}
