/*
 * Drives MainActivity from launchMain, with no server. It opens the drawer by posting
 * MainActivity.DrawerOpenCommand, checks that each drawer item starts its screen, toggles the
 * upload dialog and exits on a second back press. The opens helper pops the next started intent,
 * so each click must start exactly one activity, or a later check reads the wrong intent.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The launcher opens MainActivity; its drawer, upload button and back key do their jobs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityDrawerTest {

    private fun opens(main: MainActivity, itemId: Int, screen: Class<out Activity>) {
        main.findViewById<View>(itemId).performClick()
        // If the click started nothing, nextStartedActivity is null and the !! fails.
        assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun toolsCommandOpensTheDrawerAndItsFourItemsOpenTheirScreens() {
        val main = launchMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        var sliding = false
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Once STATE_SETTLING has been seen, the flag stays true, so later states such as
                // idle cannot clear it.
                sliding = sliding || newState == DrawerLayout.STATE_SETTLING
            }
        })
        // The command is posted, then the main looper is idled so it is handled before the check.
        MainActivity.DrawerOpenCommand().post()
        shadowOf(Looper.getMainLooper()).idle()
        // The drawer slides open (no frames are drawn here, so it stays settling or is already open).
        assertTrue(sliding || drawer.isDrawerVisible(GravityCompat.START))
        opens(main, R.id.status_saver_layout, StatusSaverActivity::class.java)
        opens(main, R.id.insta_saver_layout, InsAnalysisActivity::class.java)
        opens(main, R.id.quick_quiz_layout, QuickQuizActivity::class.java)
        main.findViewById<View>(R.id.download_layout).performClick()
        val downloads = shadowOf(main).nextStartedActivity
        assertEquals(ClassifyListActivity::class.java.name, downloads.component!!.className)
        // The default 0 makes a missing extra fail too.
        assertEquals(2, downloads.getIntExtra("videoType", 0))
    }

    @Test
    fun uploadButtonTogglesTheShortVideoDialog() {
        val main = launchMain()
        val upload = main.findViewById<View>(R.id.iv_upload)
        upload.performClick()
        // Commits the pending fragment transaction before the lookup by tag.
        main.supportFragmentManager.executePendingTransactions()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("short"))
        // The second tap comes one second later on the system clock, and the test expects that tap
        // to close the dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        upload.performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertNull(main.supportFragmentManager.findFragmentByTag("short"))
    }

    @Test
    fun backTwiceExits() {
        val controller = launchMainController()
        val main = controller.get()
        // The first back press only shows the exit_tips toast.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // isDestroyed turns true only after the controller drives the activity through destroy.
        controller.pause().stop().destroy()
        assertTrue(main.isDestroyed)
    }
}
