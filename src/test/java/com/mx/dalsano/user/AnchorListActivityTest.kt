/*
 * Robolectric tests of AnchorListActivity against a MockWebServer that serves queued answers in
 * order. open() clears the static state left by earlier tests and queues the answers. It points
 * ApiUrls.baseUrl at the server, starts the screen from the home entry or a built intent, and
 * waits for the first load. The number and order of queued bodies must match the requests the
 * screen makes. tearDown puts the shared base URL back and shuts the server.
 */
package com.mx.dalsano.user

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.mx.dalsano.anchor.LiveRoomsSource
import com.mx.dalsano.module.LiveRoomParams
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The home tab's live entry opens the room list, which pages through the rooms the API lists. */
@RunWith(RobolectricTestRunner::class)
class AnchorListActivityTest {
    private val server = MockWebServer()
    /**
     * The base URL is captured when the test is created so that tearDown can restore it for other
     * tests sharing ApiUrls.
     */
    private val baseUrl = ApiUrls.baseUrl

    @After
    fun tearDown() {
        ApiUrls.baseUrl = baseUrl
        server.shutdown()
    }

    /**
     * Polls for up to five seconds, draining the main looper between tries, and returns without
     * failing on timeout.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun open(fromHome: Boolean, firstAnswer: String? = null): AnchorListActivity {
        // Rooms that an earlier test's home screen loaded stay in this JVM; this list starts from the server.
        (LiveRoomsSource.getInstance().getLiveRooms() as MutableLiveData).value = emptyList()
        ListCache.put("key_live_room_list", null)
        // so does the launch debounce's last time, set by an earlier test's tap on the live entry
        ReflectionHelpers.setStaticField(ActivityUtils::class.java, "lastLaunch", 0L)
        // An extra answer is queued first, so it answers the list's first page. For example, an
        // empty rooms answer here makes the first load empty, and the retry then gets list.json.
        firstAnswer?.let { server.enqueue(MockResponse().setBody(it)) }
        // the list's page, the current room's IM signature (the room is entered), the drawer's page
        repeat(3) { server.enqueue(MockResponse().setBody(File("stubs/server/data/v1/live/list.json").readText())) }
        // The base URL is set after queuing and before the screen exists, so its first request
        // already goes to this server.
        ApiUrls.baseUrl = server.url("/").toString()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val intent = if (fromHome) {
            AnchorListActivity.start(host, "homeIcon")
            shadowOf(host).nextStartedActivity
        } else { // start() again within the launch debounce would not open
            Intent(host, AnchorListActivity::class.java)
                .putExtra("key_live_room_params", LiveRoomParams.Builder().setSourceType("live").build())
        }
        val screen = Robolectric.buildActivity(AnchorListActivity::class.java, intent).setup().get()
        // With a first answer, the first request is taken here, so tests read only later requests.
        // Without one, open only waits for the adapter to fill and leaves every request for the
        // test.
        if (firstAnswer == null) waitUntil { screen.adapter.count > 0 } else server.takeRequest()
        return screen
    }

    @Test
    fun startListsTheServersRooms() {
        val screen = open(true)
        // open(true) took no request, so the first one recorded is still the list's page, asked
        // with type 0.
        assertEquals("/v1/live/list?type=0", server.takeRequest().path)
        // The pager holds one fragment per room, each showing its anchor's name.
        val names = screen.supportFragmentManager.fragments.map {
            it.requireView().findViewById<TextView>(R.id.tv_anchor_name).text.toString()
        }
        assertEquals(listOf("Meera Singh", "Ravi Kumar"), names)
    }

    @Test
    fun theOpenedDrawerListsMoreStreams() {
        val screen = open(false)
        // The drawer is opened without animation so its list can load without waiting on a
        // transition.
        screen.drawerLayout.openDrawer(Gravity.END, false)
        val list = screen.moreStreams.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount == 2 }
        server.takeRequest() // the room list's own page
        assertEquals("/v1/live/usersig", server.takeRequest().path) // the current room is entered
        // The drawer asks for its own page with type 1.
        assertEquals("/v1/live/list?type=1", server.takeRequest().path)
        val names = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_anchor_name).text.toString()
        }
        assertEquals(listOf("Meera Singh", "Ravi Kumar"), names)
    }

    @Test
    fun anEmptyAnswerShowsNoDataAndRetryLoadsTheRooms() {
        // The first load gets an empty rooms list. The queued list.json answers then serve the
        // retry.
        val screen = open(false, """{"rooms":[]}""")
        waitUntil { screen.noDataLayout.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.noDataLayout.visibility)
        assertEquals(0, screen.adapter.count)
        screen.retryView.performClick()
        waitUntil { screen.adapter.count == 2 }
        assertEquals(2, screen.adapter.count)
    }
}
