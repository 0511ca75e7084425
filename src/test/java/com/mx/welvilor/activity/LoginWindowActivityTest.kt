/*
 * Starts LoginWindowActivity from a plain AppCompatActivity host with request code 3 and taps the
 * Google button. Logging out first clears any user a previous test left in UserManager, so the
 * login path really runs.
 */
package com.mx.welvilor.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.mx.welvilor.App
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The login window logs in through UserManager against the API and closes with RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class LoginWindowActivityTest {
    @Test
    fun googleLoginLogsInAndClosesWithOk() = standInServer().use {
        UserManager.logout(App.getContext())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        LoginWindowActivity.start(host, 3)
        val screen = Robolectric.buildActivity(LoginWindowActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.findViewById<android.view.View>(R.id.login_google).performClick()
        // settle lets the login answer arrive; getUserInfo is null until a user is stored.
        settle()
        assertEquals("Asha Rao", UserManager.getUserInfo()!!.name)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
