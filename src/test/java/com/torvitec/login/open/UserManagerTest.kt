/*
 * Checks sign-in through UserManager against a local server. A successful login response leaves
 * the user signed in across init, logout forgets the user, and a server error leaves login false.
 */
package com.torvitec.login.open

import androidx.fragment.app.FragmentActivity
import com.mx.welvilor.App
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    /**
     * Both the SMS and login URLs point at the server. Login waits up to 5 s for the request, then
     * up to 5 s more for task 1 to clear, idling the main looper so result callbacks run.
     */
    private fun login(server: MockWebServer): Boolean {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = server.url("/v1/user/login").toString()
        UserManager.login(activity, LoginRequest.Builder().smsUrl(url).loginUrl(url).loginType(LoginType.GOOGLE).build())
        server.takeRequest(5, TimeUnit.SECONDS)
        val end = System.currentTimeMillis() + 5000
        while (UserManager.getTask(1) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return UserManager.isLogin()
    }

    @Test
    fun loginKeepsTheUserAcrossInitAndLogoutForgetsIt() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"id":"u1","token":"t1","name":"Ann","type":"google"}"""))
            assertTrue(login(server))
            // Re-initialising must keep the stored user with the name from the response.
            UserManager.init(App.getContext(), null)
            assertEquals("Ann", UserManager.getUserInfo()!!.name)
            UserManager.logout(App.getContext())
            assertFalse(UserManager.isLogin())

            // Same server, next queued reply: a 500 must not sign anyone in.
            server.enqueue(MockResponse().setResponseCode(500))
            assertFalse(login(server))
        }
    }
}
