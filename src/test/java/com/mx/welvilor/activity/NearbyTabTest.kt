/*
 * launchWithNearby writes a config JSON with nearbyOpen and a default city to the "config"
 * preferences, grants location and sets a GPS fix, then launches. The first test checks that the
 * Nearby tab appears and lists the feed with distances. The second fails the nearby feed with a
 * 500 and posts a DiffLocationEvent, expecting the no-district view. The third swaps in a
 * dispatcher serving eight videos with next "p2", then one more. It checks that the grid scrolls
 * to where the detail left off and that the detail pages on into the next page. until polls up to
 * 300 rounds, moving the looper 20 ms each time. playing reads the id query parameter of the clip
 * that is actually playing.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.event.DiffLocationEvent
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.standInServer
import com.mx.welvilor.view.ManagerPlayerView
import com.mx.welvilor.view.TryDistrictLayout
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Nearby job: a config with nearbyOpen turns on the Nearby tab; with location granted its list holds the server's nearby feed; back from a video's detail the grid scrolls to the video left, and the detail pages on with the list's next. */
@RunWith(RobolectricTestRunner::class)
class NearbyTabTest {
    /** Turns Nearby on with a location fix, as the config and the device give them; launches the app. */
    private fun launchWithNearby(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the config is stored before launchMain reads it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("config",
            """{"nearbyOpen":1,"nearbyDefaultCity":{"name":"Pune","lat":18.52,"lng":73.86}}""").commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.86; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        return launchMain()
    }

    @Test
    fun nearbyTabListsTheServersNearbyFeed() {
        val server = standInServer()
        val main = launchWithNearby()
        settle()
        val root = main.window.decorView
        // The found texts are the failure message, so a mismatch shows what was on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Nearby", "Follow", "For You")))

        find(root, "Nearby")!!.performClick()
        settle()
        // Nearby is the home ViewPager's first page, index 0.
        assertEquals(0, main.findViewById<View>(R.id.home_container).findViewById<ViewPager>(R.id.view_pager).currentItem)
        // A nearby cell shows the cover and the distance; the list holds the server's feed items.
        val list = main.findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        assertEquals(listOf("Morning run by the river", "Chai stall at the corner"),
            (list.adapter as MultiTypeAdapter).items.map { (it as FeedItem).desc })
        // Only shown TextViews count, so a cell's visible text must be its distance alone, in list
        // order.
        assertEquals(listOf("1.4 km", "3.2 km"), texts(list))
        server.shutdown()
    }

    @Test
    fun aPlaceChosenWhileTheServerFailsShowsTheNoDistrictView() {
        val server = standInServer()
        // The previous dispatcher is kept, so every path except the nearby feed still gets its
        // usual answer.
        val standIn = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/v1/feed/nearby")) MockResponse().setResponseCode(500) else standIn.dispatch(request)
        }
        val main = launchWithNearby()
        settle()
        find(main.window.decorView, "Nearby")!!.performClick()
        settle()
        // The chosen place arrives over the default EventBus. Its feed request then hits the 500.
        EventBus.getDefault().post(DiffLocationEvent(UserLocation().apply { address = "Mumbai"; setLatitude(19.07); setLongitude(72.87) }))
        settle()
        // The message's TextView must sit directly inside the TryDistrictLayout.
        val noDistrict = find(main.window.decorView, main.getString(R.string.nearby_no_district))!!.parent as TryDistrictLayout
        assertEquals(View.VISIBLE, noDistrict.visibility)
        server.shutdown()
    }

    /** Waits for [condition], moving the clock on for the grid's scroll and the players. */
    private fun until(condition: () -> Boolean) = repeat(300) { if (!condition()) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(10) } }

    /** The id of the clip playing under [v]. */
    private fun playing(v: View): String? = when {
        // isPlaying is true only while playback runs, so a prepared but paused player is skipped.
        v is ManagerPlayerView && v.playerManager?.exoPlayer?.isPlaying == true ->
            v.playerManager.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.getQueryParameter("id")
        // The first playing player in child order wins.
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playing(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun detailScrollsTheGridToTheVideoLeftAndPagesOnWithTheNext() {
        val server = standInServer()
        // Eight videos, then with their next (p2) one more.
        fun items(vararg ids: String) = ids.joinToString { """{"id":"$it","type":"r_shortv","desc":"$it","distance":"1",
            "playList":[{"url":"${server.url("/video/clip.mp4?id=$it")}","codec":"h264","width":64,"height":112}]}""" }
        val standIn = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                !request.path!!.startsWith("/v1/feed/nearby") -> standIn.dispatch(request)
                // The p2 page gives n9 and an empty next, so the list ends at nine items.
                request.requestUrl!!.queryParameter("next") == "p2" -> MockResponse().setBody("""{"next":"","feeds":[${items("n9")}]}""")
                else -> MockResponse().setBody("""{"next":"p2","city":"Pune","feeds":[${items(*Array(8) { "n${it + 1}" })}]}""")
            }
        }
        val main = launchWithNearby()
        settle()
        find(main.window.decorView, "Nearby")!!.performClick()
        settle()
        val grid = main.findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        val cells = grid.layoutManager as GridLayoutManager

        // Position 1 is the second video, n2.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Page 3 is the fourth video, n4.
        detail.findViewById<VerticalViewPager>(R.id.view_pager).currentItem = 3
        detail.findViewById<View>(R.id.detail_back).performClick()
        // The 4th video's row (the 3rd and 4th) is brought to the top.
        until { cells.findFirstVisibleItemPosition() == 2 }
        // until gives up silently after its rounds, so this assert is the real check.
        assertEquals(2, cells.findFirstVisibleItemPosition())

        // Scrolling to the last cell first makes sure it has a view holder to click.
        grid.scrollToPosition(7)
        settle()
        grid.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        // Page 8 is past the eight videos first given, so it exists only if the detail loaded p2
        // and appended n9.
        detail.findViewById<VerticalViewPager>(R.id.view_pager).currentItem = 8
        until { playing(detail.window.decorView) == "n9" }
        assertEquals("n9", playing(detail.window.decorView))
        server.shutdown()
    }
}
