package com.mx.welvilor.activity

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.next.innovation.takatak.R
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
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
    @Test
    fun startShowsTheLoggedInUser() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(File("stubs/server/data/v1/user/login.json").readText()))
            val url = server.url("/v1/user/login").toString()
            UserManager.login(host, LoginRequest.Builder().smsUrl(url).loginUrl(url).loginType(LoginType.GOOGLE).build())
            server.takeRequest(5, TimeUnit.SECONDS)
            val end = System.currentTimeMillis() + 5000
            while (!UserManager.isLogin() && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }
        }
        ProfileEditActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(ProfileEditActivity::class.java, intent).setup().get()
        assertEquals("Asha Rao", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("asha.rao", screen.findViewById<TextView>(R.id.tv_taka_id).text.toString())
        UserManager.logout(host)
    }
}
