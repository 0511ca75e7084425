/*
 * Runs the home screen's in-app update check against Play's FakeAppUpdateManager. Each check()
 * call makes a new fake store with the given update priority and staleness, builds a checker on
 * the home screen's update container, runs the check, and idles the looper. flow() then reads
 * which flow the fake store shows. The tests follow a flexible update to its install, check that
 * cancelling an immediate update closes the app, and check how priority, staleness and a skipped
 * version choose the flow.
 */
package com.mx.welvilor.update

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.mx.welvilor.activity.MainActivity
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.standInServer
import com.mx.welvilor.utils.PreferenceUtils
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's Play update, with Play's FakeAppUpdateManager as the store. */
@RunWith(RobolectricTestRunner::class)
class InAppUpdateCheckerTest {
    /**
     * Each call makes a new store and checker on the same activity, so cases do not share store
     * state. The checker must be active, and the looper must be idled after checkForUpdate() so
     * the store's task completes before the flow is read.
     */
    private fun check(main: MainActivity, priority: Int, staleness: Int? = null): Pair<FakeAppUpdateManager, InAppUpdateChecker> {
        val store = FakeAppUpdateManager(main)
        store.setUpdateAvailable(20010999)
        store.setUpdatePriority(priority)
        store.setClientVersionStalenessDays(staleness)
        val checker = InAppUpdateChecker(main, main.findViewById(R.id.in_app_update_container),
            InAppUpdateChecker.Source.SOURCE_HOME, store).setActive(true)
        checker.checkForUpdate()
        shadowOf(Looper.getMainLooper()).idle()
        return store to checker
    }

    /**
     * Reduces the fake store's visible state to "immediate", "flexible" or "none".
     */
    private fun flow(store: FakeAppUpdateManager) = when {
        store.isImmediateFlowVisible -> "immediate"
        store.isConfirmationDialogVisible -> "flexible"
        else -> "none"
    }

    @Test
    fun aFlexibleUpdateDownloadsAndItsPopupInstallsIt() = standInServer().use {
        val main = launchMain()
        val (store, _) = check(main, 3)
        assertEquals("flexible", flow(store))
        // The user accepts the update, and the download starts and completes. Idling the looper
        // then delivers the finished download to the checker, which shows a popup in the
        // container.
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = main.findViewById<ViewGroup>(R.id.in_app_update_container).getChildAt(0)
        assertEquals("Update downloaded", popup.findViewById<TextView>(R.id.tv_downloaded_title).text.toString())
        // Tapping the popup's button starts the install, which shows the fake store's install
        // screen.
        popup.findViewById<View>(R.id.tv_try_again).performClick()
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun cancellingAnImmediateUpdateExitsTheApp() = standInServer().use {
        val main = launchMain()
        val (store, checker) = check(main, 5)
        assertEquals("immediate", flow(store))
        // The 350 ms sleep passes before the result is delivered.
        Thread.sleep(350)
        // A cancelled result for request code 530 finishes the home activity.
        checker.onActivityResult(530, Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeChoosesByPriorityAndStalenessAndASkippedVersionIsOnlyForcedOnImmediately() = standInServer().use {
        val main = launchMain()
        // Each case is priority, staleness days (null means unknown) and the expected flow. For
        // example, priority 1 with 30 days gives none, but with 61 days gives immediate. Priority
        // 2 with 31 days gives flexible, priority 3 is flexible on its own, priority 4 is
        // immediate on its own, and priority 0 gives none even at 90 days.
        val cases = listOf(Triple(1, 30, "none"), Triple(2, 31, "flexible"), Triple(1, 61, "immediate"),
            Triple(2, null, "none"), Triple(0, 90, "none"), Triple(3, null, "flexible"), Triple(4, null, "immediate"))
        assertEquals(cases.map { it.third }, cases.map { flow(check(main, it.first, it.second).first) })
        // After the available version is stored as skipped, a priority 3 update shows nothing, but
        // a priority 5 update still forces the immediate flow.
        PreferenceUtils.putInt(main, "key_update_skip_version", 20010999)
        assertEquals(listOf("none", "immediate"), listOf(3, 5).map { flow(check(main, it).first) })
    }
}
