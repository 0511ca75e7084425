package com.mx.welvilor.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.PlayerManager
import com.mx.welvilor.adapter.FeedAdapter
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.fragment.MyPageFragment
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.standInServer
import com.mx.welvilor.view.ManagerPlayerView
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Playing and detail jobs: a page plays the stream its FeedItem picks from playList, served by the test, while it is shown. */
@RunWith(RobolectricTestRunner::class)
class VideoPlaybackTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts a new server.
     */
    private val server = standInServer()

    @After
    fun stopServer() = server.shutdown()

    /** The started page players under [v], by their page's description. */
    private fun players(v: View): Map<String, PlayerManager> = when {
        // The description is looked up through the player view's parent, so the feed_desc view
        // must sit within that same parent.
        v is ManagerPlayerView && v.playerManager != null ->
            mapOf((v.parent as View).findViewById<TextView>(R.id.feed_desc).text.toString() to v.playerManager)
        // Child maps are merged with +, so two pages with the same description keep only the later
        // player.
        v is ViewGroup -> (0 until v.childCount).fold(emptyMap()) { all, i -> all + players(v.getChildAt(i)) }
        else -> emptyMap()
    }

    /**
     * Uses exoPlayer.isPlaying, the player's actual state; after the stop below,
     * PlayerManager.isPlaying is checked instead.
     */
    private fun playing(v: View) = players(v).filterValues { it.exoPlayer.isPlaying }.keys.toList()

    /** Waits for [condition], moving the clock on so that the players' threads get their timed work done. */
    private fun until(condition: () -> Boolean) = repeat(300) { if (!condition()) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) } }

    @Test
    fun homeFeedPlaysTheShownItemPausesWhenLeftOrStoppedAndResumes() {
        val controller = launchMainController()
        settle()
        val root = controller.get().window.decorView
        until { playing(root).isNotEmpty() }
        assertEquals(listOf("Sunset dance on the beach #dance"), playing(root))
        val first = players(root).getValue("Sunset dance on the beach #dance").exoPlayer
        // The played URL is the server's /video/clip.mp4 with the item's id, v1, as its query.
        assertEquals(server.url("/video/clip.mp4?id=v1").toString(), first.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Climbs from the description view up through its parents until it reaches the
        // VerticalViewPager; without one, the cast to View eventually fails.
        var pager = find(root, "Sunset dance on the beach #dance")!!.parent as View
        while (pager !is VerticalViewPager) pager = pager.parent as View
        // Showing page 1 must start the second item and leave the first with playWhenReady false.
        pager.currentItem = 1
        until { playing(root) == listOf("Street food tour in Delhi with @kabir.das") }
        assertEquals(listOf("Street food tour in Delhi with @kabir.das"), playing(root))
        assertFalse(first.playWhenReady)

        // pause and stop run the activity lifecycle; after that, no page player may report
        // playing.
        controller.pause().stop()
        assertEquals(emptyList<String>(), players(root).filterValues { it.isPlaying() }.keys.toList())
        // After start and resume, the second page plays again, not the first.
        controller.start().resume()
        until { playing(root).isNotEmpty() }
        assertEquals(listOf("Street food tour in Delhi with @kabir.das"), playing(root))
    }

    @Test
    fun aGridCellOpensDetailOnThatItemAndSingleDetailLoadsOneById() {
        val main = launchMain()
        // Tapping the me tab while signed out shows the login dialog; the Google login then fills
        // the me tab's grid with two items.
        main.findViewById<View>(R.id.mine_layout).performClick()
        settle()
        (main.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
        val me = main.supportFragmentManager.findFragmentById(R.id.me_container) as MeFragment
        val grid = me.childFragmentManager.fragments.first { it is MyPageFragment }.requireView().findViewById<MxRecyclerView>(R.id.list)
        until { grid.adapter!!.itemCount == 2 }
        // Manual measure and layout give the grid children to click.
        grid.measure(0, 0)
        grid.layout(0, 0, 720, 1280)
        grid.getChildAt(1).performClick()

        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val detailRoot = detail.window.decorView
        until { playing(detailRoot).isNotEmpty() }
        assertEquals(listOf("Morning walk"), playing(detailRoot))
        assertEquals(server.url("/video/clip.mp4?id=m2").toString(),
            players(detailRoot).getValue("Morning walk").exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())

        // The notification entry with id s1 and type r_shortv loads its item by id from
        // /v1/feed/item.
        SingleDetailActivity.startFromNotification(main, "s1", "r_shortv", null, false)
        val single = Robolectric.buildActivity(SingleDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val singleRoot = single.window.decorView
        until { playing(singleRoot).isNotEmpty() }
        assertEquals(listOf("Kite festival over the rooftops"), playing(singleRoot))
        // Drains the recorded requests with a zero wait until the first /v1/feed/item path; if
        // none is found, the sequence ends at null and first throws.
        assertEquals("/v1/feed/item?id=s1&type=r_shortv", generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }
            .map { it.path }.first { it!!.startsWith("/v1/feed/item") })
    }

    @Test
    fun aRecreatedSingleDetailKeepsOnePageFragmentPerPage() {
        val main = launchMain()
        SingleDetailActivity.startFromNotification(main, "s1", "r_shortv", null, false)
        val controller = Robolectric.buildActivity(SingleDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        settle()
        // Counts FeedAdapter.PageFragment instances across every fragment manager, recursing into
        // child managers.
        fun pages(fm: FragmentManager): Int = fm.fragments.sumOf { (if (it is FeedAdapter.PageFragment) 1 else 0) + pages(it.childFragmentManager) }
        val shown = pages(controller.get().supportFragmentManager)
        controller.recreate()
        settle()
        // The count after recreate must equal the count before, so restored page fragments aren't
        // kept alongside new ones.
        assertEquals(shown, pages(controller.get().supportFragmentManager))
    }
}
