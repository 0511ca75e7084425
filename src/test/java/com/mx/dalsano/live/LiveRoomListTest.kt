/*
 * Checks the rooms grid against a dispatcher that answers by path and by the next parameter. Page
 * one holds rooms 1 and 2 with next p2, and page two holds room 3 with an empty next. Tapping the
 * second room must open AudienceActivity on anchor u-2, and following there must update the grid's
 * own room entry.
 */
package com.mx.dalsano.live

import android.content.Intent
import android.widget.TextView
import app.main.live.room.AudienceFragment
import com.mx.dalsano.user.AudienceActivity
import com.mx.welvilor.App
import com.mx.welvilor.activity.LiveRoomListActivity
import com.mx.welvilor.activity.parcelled
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.LiveRoom
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live rooms grid pages through the server's rooms, and a room opens the audience screen on its anchor, whose follow the grid's anchor takes. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomListTest {
    /**
     * room(n) gives group room-n and anchor u-n; for example, room(2) gives room-2 and u-2, named
     * Anchor 2.
     */
    private fun room(n: Int) = """{"group":"room-$n","title":"Room $n","anchor":{"id":"u-$n","name":"Anchor $n"}}"""

    @Test
    fun theGridPagesAndARoomOpensTheAudienceScreenWhoseFollowReachesTheGrid() = liveServer().use { server ->
        server.dispatcher = object : Dispatcher() {
            // The follow update is matched first; any request without next p2, including the first
            // page, gets page one.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                request.path == "/v1/follow/update" -> """{"isFollow":1,"success":true}"""
                request.requestUrl!!.queryParameter("next") == "p2" -> """{"next":"","rooms":[${room(3)}]}"""
                else -> """{"next":"p2","rooms":[${room(1)},${room(2)}]}"""
            })
        }
        val screen = Robolectric.buildActivity(LiveRoomListActivity::class.java,
            Intent(App.context, LiveRoomListActivity::class.java)).setup().get()
        val grid = screen.findViewById<MxRecyclerView>(R.id.recycler_view)
        // Three rooms means both pages were loaded.
        waitUntil { screen.rooms.size == 3 }
        assertEquals(listOf("room-1", "room-2", "room-3"), screen.rooms.map(LiveRoom::getGroup))
        // Requests are taken in arrival order: page one carries type 1 and page two carries next
        // p2.
        assertEquals("1", server.takeRequest().requestUrl!!.queryParameter("type"))
        assertEquals("p2", server.takeRequest().requestUrl!!.queryParameter("next"))

        // Child 1 is the second room, so its anchor is Anchor 2.
        assertEquals("Anchor 2", grid.getChildAt(1).findViewById<TextView>(R.id.tv_anchor_name).text.toString())
        grid.getChildAt(1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AudienceActivity::class.java.name, intent.component!!.className)
        assertEquals("u-2", intent.getParcelableExtra<PublisherBean>("key_anchor")!!.id)

        val audience = Robolectric.buildActivity(AudienceActivity::class.java, parcelled(intent)).setup().get()
        (audience.supportFragmentManager.findFragmentById(R.id.live_container) as AudienceFragment).anchorInfo.followButton.performClick()
        // The grid's own room entry must become FOLLOWING, so the follow has to reach back from
        // the audience screen.
        waitUntil { screen.rooms[1].publisherBean.followState == PublisherBean.FollowState.FOLLOWING }
        assertEquals(PublisherBean.FollowState.FOLLOWING, screen.rooms[1].publisherBean.followState)
    }
}
