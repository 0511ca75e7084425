package com.mx.welvilor.activity

import com.mx.welvilor.standInServer
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Home tab job: launcher -> MainActivity; the feed pager shows the server's feeds, For You / Following switch, tools opens the drawer. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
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
    fun homeTabShowsTheServersFeedAndToolsOpenTheDrawer() {
        val server = standInServer()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splashCls = Class.forName(app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        Robolectric.buildActivity(splashCls.asSubclass(Activity::class.java), launch).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        settle()
        val root = main.window.decorView
        assertTrue(texts(root).toString(), texts(root).any { it.contains("Sunset dance on the beach") })

        val pager = main.findViewById<View>(R.id.home_container).findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        find(root, "Following")!!.performClick()
        settle()
        assertEquals(0, pager.currentItem)
        assertTrue(texts(pager.getChildAt(0)).toString() + texts(pager.getChildAt(1)),
            (0 until pager.childCount).any { i -> texts(pager.getChildAt(i)).any { it.contains("Morning yoga routine") } })

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        var sliding = false
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                sliding = sliding || newState == DrawerLayout.STATE_SETTLING
            }
        })
        main.findViewById<View>(R.id.tools_iv).performClick()
        settle()
        // No frames are drawn here, so the drawer stays settling or is already open.
        assertTrue(sliding || drawer.isDrawerVisible(GravityCompat.START))
        server.shutdown()
    }
}
