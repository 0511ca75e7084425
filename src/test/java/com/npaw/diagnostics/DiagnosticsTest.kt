/*
 * Plays a short view through a bare adapter, then asks the plug-in for its diagnostic report and
 * checks the lines it logs under the diagnostics tag.
 */
package com.npaw.diagnostics

import com.npaw.NpawServers
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.video.player.PlayerAdapter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    private val servers = NpawServers()

    @After
    fun tearDown() = servers.close()

    private fun log() = ShadowLog.getLogsForTag("NPAW.Diagnostics").joinToString("\n") { it.msg }

    @Test
    fun reportCertifiesTheViewAndTheBalancer() {
        val plugin = servers.build()
        servers.awaitSent(Services.SESSION_START)
        val adapter = PlayerAdapter(Any(), null)
        plugin.videoBuilder().setPlayerAdapter(adapter).build()
        adapter.fireStart()
        adapter.fireJoin()
        adapter.fireStop()
        servers.awaitSent(Services.STOP)
        Thread.sleep(200)

        plugin.report()
        // The report is written asynchronously, so the test waits until both the view section and
        // the balancer section appear.
        servers.await("both reports") { log().contains("CDN ProBalancer is") && log().contains("Ignoring Ad Analytics") }

        val log = log()
        // The view starts and stops with no ping in between, so ping is the missing mandatory
        // event. The bare adapter gives an unknown player, and nothing was fetched through the
        // balancer.
        assertTrue(log, log.contains("[All mandatory events sent to server] NO - Missing mandatory events: (ping)"))
        assertTrue(log, log.contains("❗ Unknown Player | Video Player Analytics might not be integrated!"))
        assertTrue(log, log.contains("[Intercepted requests] NO"))
        assertTrue(log, log.contains("❌ CDN ProBalancer is NOT integrated!"))
    }
}
