/*
 * Covers two parts of the H5 game feature. Both link-game screens must load the game URL passed in
 * their intent. The host service, reached through a Messenger on its binder, handles messages that
 * change the cash format and log analytics events.
 */
package com.torvitec.h5

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log
import base.lib.h5.game.H5GameActivity
import com.mx.welvilor.module.H5Game
import com.mx.welvilor.wallet.CashFormatter
import com.torvitec.h5.game.H5LinkGameLandscapeActivity
import com.torvitec.h5.game.H5LinkGamePortraitActivity
import com.torvitec.h5.remote.HostService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class H5GameScreensTest {

    @Test
    fun eachLinkGameScreenPlaysTheGameItIsGiven() {
        for (screen in listOf(H5LinkGamePortraitActivity::class.java, H5LinkGameLandscapeActivity::class.java)) {
            val game = H5Game().apply { id = "g1"; name = "Link"; url = "https://games.example/link/index.html" }
            val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra(H5GameActivity.EXTRA_GAME, game)
            val page = Robolectric.buildActivity(screen, intent).setup().get()
            assertEquals(game.url, shadowOf(page.webView).lastLoadedUrl)
        }
    }

    @Test
    fun hostServiceSetsUpAndResetsTheCashFormatAndTracksEvents() {
        // Wrapping the binder from onBind in a Messenger sends each message to the service's
        // handler.
        val host = Messenger(Robolectric.buildService(HostService::class.java).create().get().onBind(Intent()))
        host.send(Message.obtain(null, 34))
        // The service handles messages on the main looper, so the looper is idled before each
        // check.
        ShadowLooper.idleMainLooper()
        // After message 34 the formatter groups thousands, so 12345 prints with a rupee sign as
        // 12,345. After message 33 it prints the plain digits again.
        assertEquals("\u20b912,345", CashFormatter.format(12345))
        host.send(Message.obtain(null, 33))
        ShadowLooper.idleMainLooper()
        assertEquals("\u20b912345", CashFormatter.format(12345))

        host.send(Message.obtain(null, 17).apply {
            data = Bundle().apply { putString("event_name", "gameStart"); putString("event_params", """{"level":3}""") }
        })
        ShadowLooper.idleMainLooper()
        // The event parameters arrive as a JSON string and are logged as a map after the event
        // name.
        assertEquals("gameStart {level=3}", ShadowLog.getLogsForTag("AnalyticsEvent").last().msg)
    }
}
