/*
 * Both tests run against standInServer. The first is one flow whose steps must stay in order.
 * Logging in through the dialog fills MeFragment and connects IM, and the banner and the Home live
 * entry rely on that signed-in state. Logout in SettingsActivity comes last because it clears that
 * state and starts SplashActivity. The second test signs in through meTab, opens
 * FollowingActivity, drains every recorded request and checks that both lists were asked for the
 * signed-in user.
 */
package com.mx.welvilor.activity

import app.main.im.chat.ImStatus
import com.mx.dalsano.user.AnchorListActivity
import com.mx.welvilor.standInServer
import android.view.View
import android.widget.TextView
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.fragment.MeFragment
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Me tab job: launcher -> MainActivity -> me tab; login dialog, then MeFragment, whose event banner opens its link; Home then shows the user's live entry; logout in settings returns to the launcher and leaves IM. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    @Test
    fun meTabLogsInShowsTheProfileAndLogsOut() = standInServer().use { server ->
        val main = launchMain()

        main.findViewById<View>(R.id.mine_layout).performClick()
        settle()
        // The cast fails if no login dialog appeared, which happens when a user is already signed
        // in.
        val dialog = main.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment
        assertEquals(main.getString(R.string.login_title), dialog.requireView().findViewById<TextView>(R.id.login_to_title).text.toString())
        dialog.requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
        assertTrue(UserManager.isLogin())
        assertTrue(ImStatus.isConnected())

        val me = main.supportFragmentManager.findFragmentById(R.id.me_container) as MeFragment
        val view = me.requireView()
        assertEquals("Asha Rao", view.findViewById<TextView>(R.id.publisher_name_tv).text.toString())
        assertEquals("128", view.findViewById<TextView>(R.id.follower_count).text.toString())
        assertEquals("56", view.findViewById<TextView>(R.id.following_count).text.toString())
        assertEquals("2.3K", view.findViewById<TextView>(R.id.likes_count).text.toString())
        // One child fragment for each of the three tabs checked below.
        assertEquals(3, me.childFragmentManager.fragments.size)
        val tabs = view.findViewById<android.view.ViewGroup>(R.id.tab_magic_indicator)
        val texts = ArrayList<String>()
        // Unlike texts, collect keeps TextViews that are not shown, so the test checks every tab
        // label and its order.
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(tabs)
        assertEquals(listOf("VIDEOS (12)", "LIKES (940)", "PRIVATE (2)"), texts)

        // The login answer's event banner opens its link, which the app's router takes to the publisher's page.
        view.findViewById<View>(R.id.iv_events_banner).performClick()
        val link = shadowOf(main).nextStartedActivity
        // The link is resolved through the package manager, so it must be an implicit intent that
        // the manifest routes to WebLinksRouterActivity.
        assertEquals(WebLinksRouterActivity::class.java.name, main.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The router acts on creation, so setup alone records its forwarded intent.
        val router = Robolectric.buildActivity(WebLinksRouterActivity::class.java, link).setup().get()
        val opened = shadowOf(router).nextStartedActivity
        // Class name and extra are compared as one list, so a failure shows both values.
        assertEquals(listOf(PublisherActivity::class.java.name, "2003"), listOf(opened.component!!.className, opened.getStringExtra("publisher_id")))

        // The home tab made before the login shows the user's live entry once tapped.
        main.findViewById<View>(R.id.home_layout).performClick()
        settle()
        // The live entry was hidden while no one was signed in. Home must show it after the login,
        // without being created again.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_live).visibility)
        main.findViewById<View>(R.id.iv_live).performClick()
        assertEquals(AnchorListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        view.findViewById<View>(R.id.iv_settings).performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.settings_logout).performClick()
        settle()
        assertTrue(!UserManager.isLogin())
        // IM leaves with the app, so Send to refuses as for nobody signed in.
        assertTrue(!ImStatus.isConnected())
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Me tab -> followers: both tabs list the server's users of the signed-in user; a follow from a follower row moves the Following count. */
    @Test
    fun followerListsLoadAndAFollowMovesTheCount() = standInServer().use { server ->
        val me = meTab()
        me.requireView().findViewById<View>(R.id.follower_layout).performClick()
        val screen = Robolectric.buildActivity(FollowingActivity::class.java, shadowOf(me.requireActivity()).nextStartedActivity).setup().get()
        settle()
        // takeRequest with a zero wait gives null at once when the queue is empty, which ends the
        // sequence. Earlier requests are drained too, so the prefix filter keeps only the follow
        // calls.
        val paths = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path!! }.filter { it.startsWith("/v1/follow/") }.toList()
        // The list is sorted because the two tabs may send their requests in either order.
        assertEquals(listOf("/v1/follow/follower", "/v1/follow/following"), paths.map { it.substringBefore("?") }.sorted())
        assertTrue(paths.toString(), paths.all { "userId=10001" in it })
        val root = screen.window.decorView
        assertTrue(texts(root).containsAll(listOf("Followers 128", "Following 56", "Meera Iyer", "Dev Patel", "Kabir Das")))
        (find(root, "Meera Iyer")!!.parent.parent as View).findViewById<View>(R.id.tv_follow).performClick()
        settle()
        // The Following count goes from 56 to 57.
        assertTrue(texts(root).contains("Following 57"))
    }
}
