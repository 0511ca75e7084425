/*
 * Checks the drawer page's rows and the older tab host inside MainActivity. opens clicks a row and
 * reads the class of the activity the page started, so each check needs a row that starts an
 * activity. The tab test adds MainFragment over the main content and taps its publish button, with
 * the recorder's permissions granted first.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.view.View
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drawer page job (started directly): DrawerNavigationLayout's rows open the tools in the build; the older four-tab host in a test's host. */
@RunWith(RobolectricTestRunner::class)
class DrawNavActivityTest {
    private val screen = Robolectric.buildActivity(DrawNavActivity::class.java).setup().get()

    /**
     * nextStartedActivity takes the next started intent off the queue, and !! fails if the row
     * started nothing.
     */
    private fun opens(row: Int): String {
        screen.findViewById<View>(row).performClick()
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    @Test
    fun rowsOpenTheirTools() {
        // The creator-center block is hidden on this page.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_creator_center).visibility)
        assertEquals(GameCentreActivity::class.java.name, opens(R.id.game_center_tv))
        assertEquals(ClassifyListActivity::class.java.name, opens(R.id.downloads_tv))
        assertEquals(StatusSaverActivity::class.java.name, opens(R.id.whats_app_tv))
        assertEquals(SettingsActivity::class.java.name, opens(R.id.settings_tv))
    }

    @Test
    fun theOlderHostShowsItsTabsAndItsPublishOpensTheRecorder() = standInServer().use {
        val main = launchMain()
        // commitNow adds MainFragment on the content view right away, so its view exists before
        // settle runs.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, MainFragment()).commitNow()
        settle()
        val host = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().requireView()
        assertTrue(texts(host).containsAll(listOf("Home", "Discover", "Notifications", "Me")))
        // Storage, camera and audio permissions are granted before publish, which then starts the
        // recorder at once, without a settle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        host.findViewById<View>(R.id.navPublish).performClick()
        assertEquals(TCVideoRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
