/*
 * Tests the web-page activity in two ways. It is opened through start(), and it is reached from
 * the home screen's invite icon. Since Robolectric only records started intents, each test builds
 * the activity from nextStartedActivity itself. The second test saves a config before
 * launchMain(), opens the invite page, and reads the login dialog's title for each way a login can
 * be asked for, closing the dialog each time.
 */
package com.mx.welvilor.h5

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import b.a.a.c1.H5JsBridge
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5PageActivityTest {

    @Test
    fun startOpensThePageAndLoadsItsUrl() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        H5PageActivity.start(host, "https://pages.example/invite", "Invite", false, null)
        // start() only records the intent, so the test builds the page from that intent to check
        // what the intent carries.
        val page = Robolectric.buildActivity(H5PageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https://pages.example/invite", shadowOf(page.webView).lastLoadedUrl)
    }

    /** Signed out, home's invite icon -> the invite page -> cash: the login dialog is titled by the cash prompt; the page's own login action by its prompt, or without one by the layout's title. */
    @Test
    fun theInvitePagesCashAsksForALoginUnderItsPrompt() = standInServer().use {
        // The config is committed synchronously before the home screen launches, so the home
        // screen reads openCash, openInvitation and the invite URL when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
            .putString("config", """{"openCash":1,"openInvitation":{"open":1,"inviteUrl":"https://pages.example/invite"}}""").commit()
        val main = launchMain()
        settle()
        main.findViewById<View>(R.id.invite_iv).performClick()
        val page = Robolectric.buildActivity(H5PageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        page.findViewById<View>(R.id.tv_cash).performClick()
        settle()
        // The title is read before the dialog is closed. It must be the cash warning string.
        val login = (page.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
        val title = login.findViewById<TextView>(R.id.login_to_title).text.toString()
        login.findViewById<View>(R.id.login_close).performClick()
        assertEquals(page.getString(R.string.login_to_warn_cash), title)

        // The page's own login action arrives as a call on the "clientBridge" interface.
        val bridge = shadowOf(page.webView).getJavascriptInterface("clientBridge") as H5JsBridge
        // Sends a "login" call with the given JSON params, returns the title of the dialog that
        // opens, and closes that dialog so the next call finds a new one under the "login" tag.
        fun pageLogin(params: String): String {
            bridge.call("login", params, null)
            settle()
            val dialog = (page.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
            return dialog.findViewById<TextView>(R.id.login_to_title).text.toString().also {
                dialog.findViewById<View>(R.id.login_close).performClick()
                settle()
            }
        }
        // Without a prompt in the params, the title falls back to the layout's login title string.
        assertEquals(page.getString(R.string.login_title), pageLogin("{}"))
        // A prompt is shown as the title exactly as given.
        assertEquals("Sign in to vote", pageLogin("""{"prompt":"Sign in to vote"}"""))
    }
}
