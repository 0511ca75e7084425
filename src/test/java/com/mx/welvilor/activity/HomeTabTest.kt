package com.mx.welvilor.activity

import com.mx.welvilor.standInServer
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home tab job: launcher -> MainActivity; the feed pager shows the server's feeds, For You / Following switch, tools opens the drawer. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @Test
    fun homeTabShowsTheServersFeedAndToolsOpenTheDrawer() {
        val server = standInServer()
        val main = launchMain()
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
