package com.mx.welvilor.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.network.ApiUrls
import com.next.innovation.takatak.R
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** After a login against the stand-in's login.json, start() opens the editor with the user's rows. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val server = MockWebServer()
    private val baseUrl = ApiUrls.baseUrl

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun loginAndOpen(): ProfileEditActivity {
        server.enqueue(MockResponse().setBody(File("stubs/server/data/v1/user/login.json").readText()))
        val url = server.url("/v1/user/login").toString()
        UserManager.login(host, LoginRequest.Builder().smsUrl(url).loginUrl(url).loginType(LoginType.GOOGLE).build())
        server.takeRequest(5, TimeUnit.SECONDS)
        waitUntil { UserManager.isLogin() }
        ProfileEditActivity.start(host)
        return Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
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
        ApiUrls.baseUrl = server.url("/").toString()
        screen.findViewById<android.view.View>(R.id.ll_name).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val input = Robolectric.buildActivity(ProfileEditInputActivity::class.java, request.intent).setup().get()
        assertEquals("Edit name", input.findViewById<Toolbar>(R.id.toolbar).title.toString())
        input.findViewById<EditText>(R.id.edit_text).setText(" Asha R ")
        input.findViewById<TextView>(R.id.tv_save).performClick()
        server.enqueue(MockResponse().setBody("{}"))
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).resultIntent)
        val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(sent.body.readUtf8().contains("\"username\":\"Asha R\""))
        waitUntil { UserManager.getUserInfo()?.name == "Asha R" }
        assertEquals("Asha R", screen.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
