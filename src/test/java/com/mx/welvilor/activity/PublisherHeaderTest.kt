/*
 * Tests a publisher's page as opened from a feed author: the header's counts and follow state from
 * the server, following while signed out, the follower and following links, and which taps the
 * collapsed title bar takes. openAuthorsPage() supplies the page; loginAsked() finds the login
 * dialog by the tag it is shown under in the first fragment's child manager. Requests are read
 * back with zero timeouts, so only those already made are seen.
 */
package com.mx.welvilor.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.standInServer
import com.mx.welvilor.view.FollowButton
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Publisher header job: a feed author opens PublisherActivity, whose header shows the server's counts, ID and follow state; signed out, follow asks for a login and then follows; the counts work. */
@RunWith(RobolectricTestRunner::class)
class PublisherHeaderTest {
    /**
     * Returns null when no login dialog has been shown, which the tests use to prove a tap asked
     * nothing.
     */
    private fun loginAsked(page: PublisherActivity) =
        page.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("login") as LoginDialogFragment?

    @Test
    fun aFeedAuthorsPageShowsTheServersHeaderAndFollows() = standInServer().use { server ->
        val page = openAuthorsPage()
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("1.5K", "88", "3K", "ID: kabir.das", "Pune"),
            listOf(text(R.id.follower_count), text(R.id.following_count), text(R.id.likes_count), text(R.id.publisher_id_tv), text(R.id.publisher_address)))
        val follow = page.findViewById<FollowButton>(R.id.follow_button)
        // This state is checked again after the tap that only opens the login, showing that tap
        // alone changed nothing.
        assertEquals(1, follow.followState)

        follow.performClick()
        settle()
        val login = loginAsked(page)!!
        assertEquals(1, follow.followState)
        // Signing in from the dialog carries the pending follow through, so the state changes only
        // after this.
        login.requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
        assertEquals(4, follow.followState)
        // Exactly the info fetch and one follow update are expected; a second follow request would
        // fail the equality.
        assertEquals(listOf("/v1/publisher/info?id=2003", "/v1/follow/update"),
            generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path }
                .filter { it!!.startsWith("/v1/publisher/info") || it.startsWith("/v1/follow") }.toList())

        // Each click starts a list screen; both intents are collected so their extras can be
        // compared.
        val lists = listOf(R.id.follower_layout, R.id.following_layout).map {
            page.findViewById<View>(it).performClick()
            shadowOf(page).nextStartedActivity
        }
        assertEquals(listOf(FollowingActivity::class.java.name), lists.map { it.component!!.className }.distinct())
        assertEquals(listOf("2003", "2003"), lists.map { it.getStringExtra("userId") })
        // followType tells the two apart: 0 from the follower layout, 1 from the following layout.
        assertEquals(listOf(0, 1), lists.map { it.getIntExtra("followType", -1) })
    }

    /** A real touch on the middle of [view], through the window. */
    private fun touch(page: PublisherActivity, view: View) {
        // Window coordinates of the view's top-left corner; the touch lands at its centre.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Events go to the decor view, so whatever view lies on top at that point receives
            // them, unlike performClick on the target itself.
            page.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        settle()
    }

    /** Hidden while the header is expanded, the title bar's Follow takes no tap; with the header scrolled up, a tap on it reaches it (signed out: the login dialog), and the tabs pin below the bar. */
    @Test
    fun theTitleBarsFollowTakesATapOverTheCollapsedHeader() = standInServer().use { server ->
        val page = openAuthorsPage()
        // Expanded, the title bar's Follow is hidden: a tap where it lies follows no one.
        touch(page, page.findViewById(R.id.title_follow_button))
        assertEquals(null, loginAsked(page))
        // Collapses without animation, so the next touch sees the final layout.
        page.findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
        settle()
        touch(page, page.findViewById(R.id.title_follow_button))
        // The dialog is closed again, so it hears no later test's login.
        loginAsked(page)!!.requireView().findViewById<View>(R.id.login_close).performClick()
        settle()

        // The tab is found by its label inside the indicator and touched through the window;
        // landing on page 1 shows the tabs are reachable below the bar.
        touch(page, find(page.findViewById(R.id.tab_magic_indicator), "Likes")!!)
        assertEquals(1, page.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(null, loginAsked(page))
        // No follow request went out in this test, from either touch.
        assertEquals(emptyList<String>(), generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path!! }.filter { it.startsWith("/v1/follow") }.toList())
    }
}
