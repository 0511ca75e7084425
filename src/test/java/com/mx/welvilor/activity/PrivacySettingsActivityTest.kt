/*
 * Drives the privacy settings screen against a MockWebServer with a signed-in user. Each test logs
 * in through login(), drains the requests that login caused, then opens the screen and taps a
 * switch or row; the request body read next is what that tap posted. The private-account test
 * moves the stored last-change time back to get past the wait, so it depends on the preference key
 * the screen reads. tearDown logs out and stops the server, so no test sees another's user or
 * leftover requests.
 */
package com.mx.welvilor.activity

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.App
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Privacy job: the switches post the settings; the private account changes at most once per 5 minutes; blocked accounts. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest {
    /**
     * Assigned in login() before every test, so each test gets a fresh server.
     */
    private lateinit var server: MockWebServer
    /**
     * A plain activity built once per test instance, used only as the context for login and
     * logout.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun login() {
        server = standInServer()
        UserManager.login(host, LoginRequest.Builder().loginUrl(ApiUrls.loginUrl).smsUrl(ApiUrls.smsUrl).loginType(LoginType.GOOGLE).build())
        settle()
        // takeRequest returns null once nothing arrives within 300 ms, which ends the loop;
        // without draining, settingsPosted() would read a login request instead of the settings
        // post.
        while (server.takeRequest(300, TimeUnit.MILLISECONDS) != null) Unit // the login and what it reads
    }

    @After
    fun tearDown() {
        UserManager.logout(host)
        server.shutdown()
    }

    private fun open(): PrivacySettingsActivity =
        Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()

    /**
     * Sends a single ACTION_DOWN at (1, 1) through dispatchTouchEvent rather than performClick;
     * the assertions that follow show whether the switch state changed.
     */
    private fun touch(v: View) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    /**
     * Returns null when no request arrives within 2 seconds, so a missing post fails the equality
     * check instead of blocking.
     */
    private fun settingsPosted(): String? = server.takeRequest(2, TimeUnit.SECONDS)?.body?.readUtf8()

    @Test
    fun privateAccountSwitchesAtMostOncePerFiveMinutes() {
        val screen = open()
        val switch = screen.findViewById<SwitchCompat>(R.id.private_account_switch)
        assertFalse(switch.isChecked)

        touch(switch)
        settle()
        // The body holds only the changed field, with 1 for the private setting.
        assertEquals("""{"privateAccount":1}""", settingsPosted())
        assertTrue(switch.isChecked)
        assertEquals(1, UserManager.getUserInfo()!!.privateAccount)

        // Back to public at once: refused, nothing posted.
        touch(switch)
        settle()
        assertEquals(screen.getString(R.string.please_wait_5_minutes_to_switch), ShadowToast.getTextOfLatestToast())
        // A null after a 200 ms wait shows the refused switch sent nothing.
        assertEquals(null, server.takeRequest(200, TimeUnit.MILLISECONDS))

        // Five minutes later by the server's clock: the public switch asks first, then posts.
        val changed = AppUtils.getLong(App.appContext, "key_last_privacy_changed_time", 0L)
        // 300,001 ms is one millisecond past five minutes (300,000 ms), so the elapsed time is
        // over the limit however the boundary is compared.
        AppUtils.putLong(App.appContext, "key_last_privacy_changed_time", changed - 300_001)
        touch(switch)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("""{"privateAccount":0}""", settingsPosted())
        assertFalse(switch.isChecked)
    }

    @Test
    fun downloadSwitchPostsTheOppositeSetting() {
        val screen = open()
        val switch = screen.findViewById<SwitchCompat>(R.id.allow_download_switch)
        // The download switch starts on, so one tap is expected to post 0.
        assertTrue(switch.isChecked)
        touch(switch)
        settle()
        assertEquals("""{"downloadVideos":0}""", settingsPosted())
        assertFalse(switch.isChecked)
        // After the post the switch stays enabled, ready for another tap.
        assertTrue(switch.isEnabled)
    }

    @Test
    fun blockedAccountsListsAndUnblocks() {
        val privacy = open()
        privacy.findViewById<View>(R.id.blocked_accounts).performClick()
        val next = shadowOf(privacy).nextStartedActivity
        val screen = Robolectric.buildActivity(BlockedAccountsActivity::class.java, next).setup().get()
        settle()
        // The blocked list's first page is requested through follow_list with an empty next value.
        assertEquals("/v1/user/follow_list?next=", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out by hand makes the RecyclerView bind its rows, so texts() and
        // getChildAt(0) see them.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertTrue(texts(list).containsAll(listOf("Spam Account", "Noisy Neighbour", "ID: spam501")))
        val button = list.getChildAt(0).findViewById<TextView>(R.id.block_btn)
        assertEquals("Unblock", button.text.toString())
        button.performClick()
        settle()
        assertEquals("/v1/publisher/block", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        // The first row's button turns to Block after the block call returns, showing the row
        // reflects the unblock.
        assertEquals("Block", button.text.toString())
    }
}
