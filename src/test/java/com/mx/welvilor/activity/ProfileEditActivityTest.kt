/*
 * Tests the profile editor: reaching it after a login, editing the name through the input screen's
 * result, uploading a cropped avatar, and saving an ID the server may refuse. loginAndOpen() logs
 * in against a local MockWebServer serving login.json, then builds the editor from the intent
 * start() fired; editProfile() instead reaches it from the me tab. Tests that point
 * ApiUrls.baseUrl at the server rely on tearDown to restore it, log out and shut the server, so
 * later tests start with the original base URL and no user.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInProcess
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** After a login against the stand-in's login.json, start() opens the editor with the user's rows; from the me tab, a cropped avatar is uploaded and an ID saved. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {
    /**
     * Context for login, logout and start(); the editor launch is read back from this activity's
     * shadow.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Only the login helper and the name test use this server; the other tests run their own
     * through standInServer or standInProcess.
     */
    private val server = MockWebServer()
    /**
     * Captured at construction so tearDown can put back the base URL a test replaced.
     */
    private val baseUrl = ApiUrls.baseUrl

    /**
     * Checks done every 20 ms for up to 5 seconds, idling the main looper each round so callbacks
     * posted by background work run; on timeout it simply returns and leaves the failure to the
     * next assertion.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun loginAndOpen(): ProfileEditActivity {
        // The response body comes from login.json, so the logged-in user is the one whose name and
        // ID the editor rows are checked against.
        server.enqueue(MockResponse().setBody(File("stubs/server/data/v1/user/login.json").readText()))
        // One URL serves both the SMS and login settings, since only one response is queued.
        val url = server.url("/v1/user/login").toString()
        UserManager.login(host, LoginRequest.Builder().smsUrl(url).loginUrl(url).loginType(LoginType.GOOGLE).build())
        // Waits for the login request to reach the server before polling for the logged-in state.
        server.takeRequest(5, TimeUnit.SECONDS)
        waitUntil { UserManager.isLogin() }
        ProfileEditActivity.start(host)
        // nextStartedActivity is the intent start() just fired, so the editor is built exactly as
        // launched.
        return Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Launcher -> me tab ([me]) -> Edit profile; the editor's controller. */
    private fun editProfile(me: MeFragment = meTab()): ActivityController<ProfileEditActivity> {
        me.requireView().findViewById<View>(R.id.profile_edit_btn).performClick()
        // The intent is read from the hosting activity's shadow, because the fragment starts the
        // editor through its activity.
        return Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(me.requireActivity()).nextStartedActivity).setup()
    }

    @After
    fun tearDown() {
        UserManager.logout(host)
        ApiUrls.baseUrl = baseUrl
        server.shutdown()
    }

    @Test
    fun startShowsTheLoggedInUser() {
        val screen = loginAndOpen()
        assertEquals("Asha Rao", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("asha.rao", screen.findViewById<TextView>(R.id.tv_taka_id).text.toString())
    }

    @Test
    fun aNameSavedInTheEditorIsSentAndShown() {
        val screen = loginAndOpen()
        // Repointed only after login, because login used an explicit URL while the profile update
        // is built from the base URL.
        ApiUrls.baseUrl = server.url("/").toString()
        screen.findViewById<android.view.View>(R.id.ll_name).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val input = Robolectric.buildActivity(ProfileEditInputActivity::class.java, request.intent).setup().get()
        assertEquals("Edit name", input.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // The spaces at both ends check trimming: the posted username is expected without them.
        input.findViewById<EditText>(R.id.edit_text).setText(" Asha R ")
        input.findViewById<TextView>(R.id.tv_save).performClick()
        // Queued before the result is delivered, because receiving the result is what sends the
        // update request.
        server.enqueue(MockResponse().setBody("{}"))
        // Hands the input screen's result intent back to the editor as if that screen had
        // finished.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).resultIntent)
        val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(sent.body.readUtf8().contains("\"username\":\"Asha R\""))
        // The stored user's name changes only once the update response is handled, so the row is
        // read after that.
        waitUntil { UserManager.getUserInfo()?.name == "Asha R" }
        assertEquals("Asha R", screen.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** Edit profile -> avatar -> gallery -> the cropper -> Done: the square crop's JPEG reaches the tus server, its URL is posted as the avatar and the row shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCroppedAvatarIsUploadedAndBecomesTheAvatar() {
        // destroy() in the finally block stops the process whether or not the test passes.
        val stand = standInProcess()
        try {
            // Granting the storage permissions first lets the gallery choice start a pick without
            // a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*ProfileEditActivity.storagePermissions)
            val editor = editProfile()
            val screen = editor.get()
            screen.findViewById<View>(R.id.iv_avatar).performClick()
            find(ShadowDialog.getLatestDialog().window!!.decorView, "Select from gallery")!!.performClick()
            val source = File(screen.cacheDir, "picked.jpg")
            // A 1200 by 800 JPEG at quality 100: not square, so a square upload proves the crop,
            // and large, so a smaller upload shows it was re-encoded.
            source.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
            val pick = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
            val crop = Robolectric.buildActivity(ImageCropActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            settle()
            // The first frame drawn lays the crop frame out.
            crop.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
            crop.findViewById<View>(R.id.tv_done).performClick()
            // Once the crop screen is finishing, the remaining rounds do nothing, so this waits at
            // most 100 settles.
            repeat(100) { if (!crop.isFinishing) settle() }
            // The crop screen starts the editor again; delivering that intent through newIntent
            // reuses the existing editor instead of building a second one.
            editor.newIntent(shadowOf(crop).nextStartedActivity)
            repeat(100) { if (UserManager.getUserInfo()!!.avatar.isNullOrEmpty()) settle() }
            val avatar = UserManager.getUserInfo()!!.avatar
            // The avatar string is the failure message, so a wrong URL is printed.
            assertTrue(avatar, avatar.startsWith(ApiUrls.baseUrl + "v1/upload/files/"))
            // Downloads the stored file back to check its shape and size.
            val bytes = URL(avatar).readBytes()
            val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            assertEquals(image.width, image.height)
            assertTrue(bytes.size < source.length())
            // Polls until the avatar view holds a BitmapDrawable, which means the new image has
            // been loaded into it.
            repeat(100) { if (screen.findViewById<ImageView>(R.id.iv_avatar).drawable !is BitmapDrawable) settle() }
            assertTrue(screen.findViewById<ImageView>(R.id.iv_avatar).drawable is BitmapDrawable)
        } finally {
            stand.destroy()
        }
    }

    /** Me tab -> Edit profile -> ID -> Save: a refused ID leaves the row and the me tab and shows the server's message; a new one is sent, kept and shown, and with a new name on the me tab too. */
    @Test
    fun aTakaIdIsSavedAndARefusalShowsTheMessage() = standInServer().use { stand ->
        var answer = MockResponse().setResponseCode(409).setBody("This ID is taken")
        // The original dispatcher is kept so every path but profile_update still gets its usual
        // answer.
        val data = stand.dispatcher
        stand.dispatcher = object : Dispatcher() {
            // answer is read at dispatch time, so assigning it later changes the reply without
            // replacing the dispatcher.
            override fun dispatch(request: RecordedRequest) = if (request.path == "/v1/user/profile_update") answer else data.dispatch(request)
        }
        val me = meTab()
        // Reads the me tab's name and ID lines afresh on each call, to check they follow the
        // editor.
        fun header() = listOf(R.id.publisher_name_tv, R.id.publisher_id_tv).map { me.requireView().findViewById<TextView>(it).text.toString() }
        val editor = editProfile(me)
        val screen = editor.get()
        // Opens the ID screen, types id and saves; pausing and resuming the editor afterwards lets
        // any refresh done on resume run before the rows are read.
        fun save(id: String): TakaIdActivity {
            screen.findViewById<View>(R.id.ll_taka_id).performClick()
            val edit = Robolectric.buildActivity(TakaIdActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            edit.findViewById<EditText>(R.id.edit_text).setText(id)
            edit.findViewById<View>(R.id.tv_save).performClick()
            settle()
            editor.pause().resume()
            return edit
        }
        // With the 409 reply the ID screen stays open.
        assertTrue(!save("asha").isFinishing)
        assertEquals("This ID is taken", ShadowToast.getTextOfLatestToast())
        assertEquals("asha.rao", screen.findViewById<TextView>(R.id.tv_taka_id).text.toString())
        assertEquals(listOf("Asha Rao", me.getString(R.string.takatak_id, "asha.rao")), header())
        // A MockResponse with nothing set answers 200 with an empty body, so the next save is
        // accepted.
        answer = MockResponse()
        assertTrue(save("asha.dances").isFinishing)
        assertEquals("asha.dances", screen.findViewById<TextView>(R.id.tv_taka_id).text.toString())
        assertEquals(listOf("Asha Rao", me.getString(R.string.takatak_id, "asha.dances")), header())
        screen.findViewById<View>(R.id.ll_name).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val input = Robolectric.buildActivity(ProfileEditInputActivity::class.java, request.intent).setup().get()
        input.findViewById<EditText>(R.id.edit_text).setText("Asha R")
        input.findViewById<TextView>(R.id.tv_save).performClick()
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).resultIntent)
        settle()
        // Tearing the editor down leaves the me tab in front; its header is then checked for both
        // the new ID and the new name.
        editor.pause().stop().destroy()
        assertEquals(listOf("Asha R", me.getString(R.string.takatak_id, "asha.dances")), header())
        // A zero timeout makes takeRequest return null once the queue is empty, which ends the
        // sequence; only the ID saves are kept, in the order they were sent.
        val sent = generateSequence { stand.takeRequest(0, TimeUnit.SECONDS) }.filter { it.path == "/v1/user/profile_update" }
        // Both the refused and the accepted ID were posted under takaid.
        assertEquals(listOf("asha", "asha.dances"), sent.take(2).map { JSONObject(it.body.readUtf8()).getString("takaid") }.toList())
    }
}
