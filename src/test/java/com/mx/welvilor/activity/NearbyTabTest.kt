package com.mx.welvilor.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Nearby job: a config with nearbyOpen turns on the Nearby tab; with location granted its list holds the server's nearby feed. */
@RunWith(RobolectricTestRunner::class)
class NearbyTabTest {
    @Test
    fun nearbyTabListsTheServersNearbyFeed() {
        val server = standInServer()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("config",
            """{"nearbyOpen":1,"nearbyDefaultCity":{"name":"Pune","lat":18.52,"lng":73.86}}""").commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.86; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        val main = launchMain()
        settle()
        val root = main.window.decorView
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Nearby", "Follow", "For You")))

        find(root, "Nearby")!!.performClick()
        settle()
        assertEquals(0, main.findViewById<View>(R.id.home_container).findViewById<ViewPager>(R.id.view_pager).currentItem)
        // A nearby cell shows the cover and the distance; the list holds the server's feed items.
        val list = main.findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        assertEquals(listOf("Morning run by the river", "Chai stall at the corner"),
            (list.adapter as MultiTypeAdapter).items.map { (it as FeedItem).desc })
        assertEquals(listOf("1.4 km", "3.2 km"), texts(list))
        server.shutdown()
    }
}
