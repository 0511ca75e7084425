package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Nearby job: a config with nearbyOpen turns on the Nearby tab; with location granted its list holds the server's nearby feed. */
@RunWith(RobolectricTestRunner::class)
class NearbyTabTest {
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun settle() = repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun nearbyTabListsTheServersNearbyFeed() {
        val server = standInServer()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("config",
            """{"nearbyOpen":1,"nearbyDefaultCity":{"name":"Pune","lat":18.52,"lng":73.86}}""").commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.86; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splashCls = Class.forName(app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        Robolectric.buildActivity(splashCls.asSubclass(Activity::class.java), launch).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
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
