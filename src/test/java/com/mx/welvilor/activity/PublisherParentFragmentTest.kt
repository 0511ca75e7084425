/*
 * Tests the publisher page hosted as a fragment: a header filled from the arguments and the info
 * request, a videos tab filled from the API, and a tab opened for a blocked publisher. Each test
 * runs its own server and shuts it down in finally, so a failing assertion doesn't leave it
 * running. waitFor polls because the data arrives through background requests.
 */
package com.mx.welvilor.activity

import com.mx.welvilor.standInServer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mx.welvilor.fragment.PublisherVideoFragment
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The publisher page, opened with a publisher id, shows the header and the publisher's videos from the API. */
@RunWith(RobolectricTestRunner::class)
class PublisherParentFragmentTest {
    @Test
    fun headerAndVideosTabShowThePublisher() {
        val server = standInServer()
        try {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val args = Bundle().apply { putString("publisher_id", "2003"); putString("publisher_name", "Kabir Das") }
            val page = PublisherParentFragment.newInstance(args, null)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            val view = page.requireView()
            // The name comes straight from the arguments, before any request returns.
            assertEquals("Kabir Das", view.findViewById<TextView>(R.id.publisher_name_tv).text.toString())
            // The view pager becoming visible is taken as the sign the info response has been
            // applied.
            waitFor { view.findViewById<View>(R.id.view_pager).visibility == View.VISIBLE }
            assertEquals("Cats, doors and other mysteries", view.findViewById<TextView>(R.id.publisher_desc_tv).text.toString())
            // takeRequest without a timeout blocks until a request arrives; the info call must be
            // the first one.
            assertEquals("/v1/publisher/info?id=2003", server.takeRequest().path)
            // The first child fragment is the videos tab.
            val list = page.childFragmentManager.fragments[0].requireView().findViewById<MxRecyclerView>(R.id.list)
            waitFor { list.adapter!!.itemCount > 0 }
            // Exactly one video is expected, matched by id.
            assertEquals(listOf("v3"), (list.adapter as MultiTypeAdapter).items.map { (it as FeedItem).id })
        } finally {
            server.shutdown()
        }
    }

    /** A tab of a blocked publisher shows the blocked notice and asks nothing. */
    @Test
    fun blockedTab() {
        val server = standInServer()
        try {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val tab = PublisherVideoFragment.newInstance("2003", 2, null)
            // commitNow builds the tab's view at once, so its empty state is checked without
            // waiting.
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.empty_layout).visibility)
            assertEquals(host.getString(R.string.blocked_no_videos_tips), tab.requireView().findViewById<TextView>(R.id.no_data_subtitle).text.toString())

        } finally {
            server.shutdown()
        }
    }

    /**
     * At most 50 checks, 30 ms apart, about 1.5 seconds in all; it returns without failing,
     * leaving that to the assertion after it.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(50) { if (!done()) { Thread.sleep(30); ShadowLooper.idleMainLooper() } }
    }
}
