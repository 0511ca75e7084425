/*
 * Exercises the drift bottle flow under Robolectric: picking a bottle from the server and tapping
 * it into its detail, and throwing one by choosing a file in FileScanActivity. The thrown file is
 * previewed in SendBottleInfoActivity, followed by login, upload through UploadFileActivity and a
 * post to /v1/bottle/throw. open() and pick() sign in and advance the main looper, and scanFrom()
 * feeds a fake MediaStore provider to the file scan. Servers come from standInServer() or a
 * MockWebServer with queued responses, selected through ApiUrls.baseUrl. Each screen is rebuilt
 * from the intent its predecessor recorded, so the steps must follow the order in which the app
 * starts them.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.signIn
import com.mx.welvilor.standInProcess
import com.mx.welvilor.standInServer
import com.mx.welvilor.view.ManagerPlayerView
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The drift bottle screen, opened directly (nothing in this copy opens it): pick, and throw through the bottle info, upload and post. */
@RunWith(RobolectricTestRunner::class)
class DriftBottleActivityTest {
    /**
     * Signs in first so that every screen built here starts in a signed-in state.
     */
    private fun open(): DriftBottleActivity {
        signIn()
        return Robolectric.buildActivity(DriftBottleActivity::class.java).setup().get()
    }

    private fun pick(screen: DriftBottleActivity) {
        screen.findViewById<View>(R.id.bottle_pick_iv).performClick()
        settle()
        // After settle(), the main looper runs four seconds ahead so that work the pick posts with
        // a delay has run before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    /** The media store holds [rows]; the sea's throw button, type [position] in its popup, gives the file scan. */
    private fun scanFrom(position: Int, vararg rows: Array<Any?>): FileScanActivity {
        // Every query gets a cursor with the asked projection filled with the given rows, whatever
        // the uri or selection; MatrixCursor.addRow throws when a row's length differs from the
        // column count, so each row must match what the scan asks for.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
                rows.forEach { addRow(it) }
            }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // Both storage permissions are granted up front so the scan can read the provider without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open()
        screen.findViewById<View>(R.id.bottle_throw_iv).performClick()
        // The throw button's type chooser is the latest popup window, whose content is a
        // RecyclerView; it is laid out by hand at 600x100 so the holder at [position] exists.
        val types = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        types.measure(0, 0)
        types.layout(0, 0, 600, 100)
        types.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // settle() runs before returning so the scan's rows are loaded before the caller reads its
        // list.
        return Robolectric.buildActivity(FileScanActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            .also { settle() }
    }

    @Test
    fun aPickedBottleOpensWhenTappedPlayingWithItsMessage() = standInServer().use { server ->
        val screen = open()
        pick(screen)
        screen.findViewById<View>(R.id.drift_bottle_iv).performClick()
        val detail = Robolectric.buildActivity(BottleDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        settle()
        assertTrue(find(detail.window.decorView, "Greetings from the sea")!!.isShown)
        val player = detail.findViewById<ManagerPlayerView>(R.id.feed_player).playerManager!!.exoPlayer
        // The media URL resolves against this same server, so the expected uri is built with
        // server.url rather than written out.
        assertEquals(server.url("/video/clip.mp4?id=b7").toString(), player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
    }

    @Test
    fun noBottleShowsTheServersMessageAndAnEmptyCatchIsAFish() = MockWebServer().use { server ->
        server.enqueue(MockResponse().setResponseCode(404).setBody("No bottle is drifting now"))
        server.enqueue(MockResponse().setBody("{}"))
        // ApiUrls.baseUrl is shared, so it is pointed at this server before the screen makes any
        // call.
        ApiUrls.baseUrl = server.url("/").toString()
        val screen = open()
        pick(screen)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No bottle is drifting now", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        pick(screen)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.drift_fish_iv).visibility)
        screen.findViewById<View>(R.id.drift_bottle_iv).performClick()
        // nextStartedActivity is null when nothing was started, so tapping the bottle after a fish
        // opens no detail.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun backFromABottleUploadTheBottleIsThrownWithTheSuccessTip() {
        signIn()
        val controller = Robolectric.buildActivity(DriftBottleActivity::class.java).setup()
        // newIntent hands the running screen an upload return carrying upload_success and
        // item_type r_pic; the toast is checked after the looper advances four seconds.
        controller.newIntent(Intent().putExtra("upload_success", true).putExtra("item_type", "r_pic"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Your bottle is drifting at sea", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aThrownPictureIsPreviewedInTheBottleInfoAndAFileOver100MbIsRefused() {
        val beach = File(RuntimeEnvironment.getApplication().cacheDir, "beach.jpg")
        // A real 64x48 JPEG is written so the info screen can decode a bitmap thumbnail from it.
        beach.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Popup position 1 leads to the picture flow asserted below; the second row's size, 200 *
        // 1024 * 1024 bytes (200 MB), is over the 100 MB limit checked at the end.
        val scan = scanFrom(1,
            arrayOf(1L, beach.path, "beach.jpg", "image/jpeg", 2048L, 200L),
            arrayOf(2L, "/sdcard/DCIM/huge.png", "huge.png", "image/png", 200L * 1024 * 1024, 100L))
        val files = scan.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, files.adapter!!.itemCount)
        // No dialog is showing after the scan loads, so both rows, the oversized one included, are
        // listed without a prompt.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        files.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        scan.findViewById<View>(R.id.next_enable_btn).performClick()
        val info = shadowOf(scan).nextStartedActivity
        assertEquals(SendBottleInfoActivity::class.java.name, info.component!!.className)
        assertEquals(1, info.getIntExtra("type", -1))
        val preview = Robolectric.buildActivity(SendBottleInfoActivity::class.java, info).setup().get()
        settle()
        assertTrue(preview.findViewById<ImageView>(R.id.thumbnail_iv).drawable is BitmapDrawable)
        // For a picture, the info screen shows the thumbnail and hides the player.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.player_view).visibility)
        // Selecting the 200 MB row and pressing next gives the size toast and starts nothing.
        files.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        scan.findViewById<View>(R.id.next_enable_btn).performClick()
        assertEquals("File beyond 100MB", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun aThrownVideoOfAnyVideoTypeOpensTheClipEditor() {
        // The video row carries a seventh value, the string 1000, for the extra column the video
        // query asks for; a video/3gpp file also reaches VideoClipActivity.
        val scan = scanFrom(0, arrayOf(1L, "/sdcard/DCIM/clip.3gp", "clip.3gp", "video/3gpp", 2048L, 200L, "1000"))
        scan.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        scan.findViewById<View>(R.id.next_enable_btn).performClick()
        assertEquals(VideoClipActivity::class.java.name, shadowOf(scan).nextStartedActivity.component!!.className)
    }

    @Test
    fun aThrownVideoIsPreviewedThenAfterLoginUploadedAndPostedAndTheSeaShowsTheTip() = standInServer().use { server ->
        val video = File("stubs/server/data/video/clip.mp4").absoluteFile
        // Setup alone, with no tap, makes VideoClipActivity start SendBottleInfoActivity, and the
        // next line reads that start.
        val clip = Robolectric.buildActivity(VideoClipActivity::class.java, Intent().setData(Uri.fromFile(video))).setup().get()
        val info = Robolectric.buildActivity(SendBottleInfoActivity::class.java, shadowOf(clip).nextStartedActivity).setup().get()
        val player = info.findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(Uri.fromFile(video), player.currentMediaItem!!.localConfiguration!!.uri)
        info.findViewById<EditText>(R.id.description_edt).setText("Hello from the sea")
        // signIn() is not called in this test, so putting the bottle in starts the login window
        // for a result instead of uploading.
        info.findViewById<View>(R.id.put_in_bottle_tv).performClick()

        val login = shadowOf(info).nextStartedActivityForResult
        assertEquals(LoginWindowActivity::class.java.name, login.intent.component!!.className)
        val window = Robolectric.buildActivity(LoginWindowActivity::class.java, login.intent).setup().get()
        window.findViewById<View>(R.id.login_google).performClick()
        settle()
        // Robolectric does not pass results between separately built activities, so the login
        // window's result code and intent are handed back by hand.
        shadowOf(info).receiveResult(login.intent, shadowOf(window).resultCode, shadowOf(window).resultIntent)

        val upload = shadowOf(info).nextStartedActivityForResult
        assertEquals(video.path, upload.intent.getStringExtra("filePath"))
        // The process from standInProcess is destroyed in finally even if the upload screen fails,
        // and ApiUrls.baseUrl is then set back so the later post reaches this server.
        val tus = standInProcess()
        val uploader = try {
            // settle() is repeated up to 100 times, stopping once the upload screen is finishing,
            // so the upload runs through to its result.
            Robolectric.buildActivity(UploadFileActivity::class.java, upload.intent).setup().get()
                .also { screen -> repeat(100) { if (!screen.isFinishing) settle() } }
        } finally {
            tus.destroy()
            ApiUrls.baseUrl = server.url("/").toString()
        }
        // The id in the upload's result is the one the throw post must carry.
        val id = shadowOf(uploader).resultIntent.getStringExtra("id")!!
        shadowOf(info).receiveResult(upload.intent, shadowOf(uploader).resultCode, shadowOf(uploader).resultIntent)
        settle()

        var post = server.takeRequest(2, TimeUnit.SECONDS)!!
        // Other requests can come first, so requests are taken until the throw post appears;
        // takeRequest returns null after 2 seconds and the !! then fails the test.
        while (post.requestUrl!!.encodedPath != "/v1/bottle/throw") post = server.takeRequest(2, TimeUnit.SECONDS)!!
        val bottle = JSONObject(post.body.readUtf8())
        assertEquals(id, bottle.getString("id"))
        // A video bottle is posted with type r_shortv and the file's own name.
        assertEquals("r_shortv", bottle.getString("type"))
        assertEquals("clip.mp4", bottle.getString("fileName"))
        assertEquals("Hello from the sea", bottle.getString("desc"))
        // After the post, the info screen returns to the sea with upload_success set and finishes,
        // the state the back-from-upload test starts from.
        val sea = shadowOf(info).nextStartedActivity
        assertEquals(DriftBottleActivity::class.java.name, sea.component!!.className)
        assertTrue(sea.getBooleanExtra("upload_success", false))
        assertTrue(info.isFinishing)
    }
}
