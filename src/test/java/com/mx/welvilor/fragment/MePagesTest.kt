/*
 * Checks that each of the me tab's three list pages loads its videos from the standInServer()
 * data. check() puts each page in its own host activity, waits for the adapter to fill, then lays
 * the list out so its first cell can be read. The expected ids and the first cell's view count
 * come from the server's data files.
 */
package com.mx.welvilor.fragment

import com.mx.welvilor.standInServer
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The me tab's three pages show, in their grids, the videos the stand-in server's data files list. */
@RunWith(RobolectricTestRunner::class)
class MePagesTest {
    @Test
    fun pagesShowTheServersVideos() {
        val server = standInServer()
        try {
            // Each call names the video ids the grid must show, in order, and the text of the
            // first cell's view count.
            check(MyPageFragment.newInstance(5), listOf("m1", "m2"), "3400")
            check(MyLikeFragment.newInstance(3), listOf("v3", "m1"), "3050")
            check(MyPrivatePageFragment.newInstance(23), listOf("p1"), "0")
        } finally {
            server.shutdown()
        }
    }

    /**
     * A new host activity per page keeps the three pages from sharing a fragment manager.
     */
    private fun check(page: Fragment, ids: List<String>, firstCount: String) {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<MxRecyclerView>(R.id.list)
        // Polls up to 100 times, sleeping 30 ms and then running main-looper work while the
        // adapter is still empty, which gives the load about three seconds. Once items arrive, the
        // remaining iterations do nothing.
        repeat(100) {
            if (list.adapter!!.itemCount == 0) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
        }
        // Robolectric does no layout on its own, so the list is measured and laid out at 720x1280
        // to create the child that getChildAt(0) reads.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        // The adapter's items are cast to FeedItem, so any other item type in the list fails the
        // check.
        assertEquals(ids, (list.adapter as me.drakeet.multitype.MultiTypeAdapter).items.map { (it as FeedItem).id })
        assertEquals(firstCount, list.getChildAt(0).findViewById<TextView>(R.id.feed_view_count_tv).text.toString())
    }
}
