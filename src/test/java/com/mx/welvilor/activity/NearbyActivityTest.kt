/*
 * Grants fine location and sets a last known GPS fix before creating NearbyActivity, so a position
 * is there as soon as the screen asks. Then it expects the adapter's FeedItem descriptions in the
 * order the server gives them. The server is shut down explicitly at the end rather than through
 * use.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Nearby screen job: opened with location granted, it hosts the nearby feed listing the server's items. */
@RunWith(RobolectricTestRunner::class)
class NearbyActivityTest {
    @Test
    fun nearbyScreenListsTheServersNearbyFeed() {
        val server = standInServer()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.86; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        // settle lets the nearby feed request come back before the adapter is read.
        val screen = Robolectric.buildActivity(NearbyActivity::class.java).setup().get().also { settle() }
        val list = screen.findViewById<MxRecyclerView>(R.id.nearby_recycler_view).adapter as MultiTypeAdapter
        assertEquals(listOf("Morning run by the river", "Chai stall at the corner"), list.items.map { (it as FeedItem).desc })
        server.shutdown()
    }
}
