/*
 * Checks the About screen's hidden debug panel. Taps on the version are counted: the fifth opens
 * the panel and hides the content, and a long pause starts the count over. The screen and its
 * views are built again for each test.
 */
package com.mx.welvilor.activity

import android.view.View
import android.widget.CheckBox
import com.next.innovation.takatak.R
import core.app.base.util.AppEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** About job: the version shows; five quick taps on it open the debug panel, whose choices are kept. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    private val version = screen.findViewById<View>(R.id.version_tv)
    private val panel = screen.findViewById<View>(R.id.extra_layout)

    /**
     * Each tap is followed by 500 ms of main-looper time, so four taps take two seconds and still
     * count as quick.
     */
    private fun tap(times: Int) = repeat(times) {
        version.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
    }

    @Test
    fun fiveQuickTapsOpenTheDebugPanel() {
        assertTrue(texts(screen.window.decorView).contains("Version: 1.0"))
        tap(4)
        assertEquals(View.GONE, panel.visibility)
        tap(1)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content).visibility)

        // Ticking net_log changes the app's current settings right away.
        screen.findViewById<CheckBox>(R.id.net_log).performClick()
        assertTrue(AppEnvironment.settings.current.netLogEnabled)
    }

    @Test
    fun aPauseStartsTheCountOver() {
        tap(4)
        // A 1600 ms gap resets the count, so four more taps leave the panel hidden and a fifth
        // opens it.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        tap(4)
        assertEquals(View.GONE, panel.visibility)
        tap(1)
        assertEquals(View.VISIBLE, panel.visibility)
    }
}
