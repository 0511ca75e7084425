/*
 * Checks the plug-in's start-up and shutdown against the recording server. Building it first
 * requests fast data, then opens a session on the host that reply named. Destroying it through the
 * provider stops the session and all further traffic.
 */
package com.npaw

import com.npaw.analytics.core.nqs.Services
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnifiedPluginTest {
    private val servers = NpawServers()

    @After
    fun tearDown() = servers.close()

    @Test
    fun buildAsksFastDataThenOpensTheSessionOnItsNqsHost() {
        val plugin = servers.build(servers.builder("acc"))

        val fastData = servers.awaitSent("data").requestUrl!!
        assertEquals("acc", fastData.queryParameter("system"))
        assertEquals("7.1.17-android-sdk", fastData.queryParameter("pluginVersion"))
        // sessionRoot carries the "c" value from the fast-data reply, and the "pt" of 5 seconds
        // becomes a pingTimeMS of 5000.
        val start = servers.awaitSent(Services.SESSION_START)
        assertEquals("TOKEN", start.requestUrl!!.queryParameter("sessionRoot"))
        val body = start.body.readUtf8()
        assertTrue(body, body.contains("\"accountCode\":\"acc\"") && body.contains("\"username\":\"ann\"") && body.contains("\"deviceInfo\""))
        assertEquals(5000L, plugin.core.fastDataConfig.pingTimeMS)
    }

    @Test
    fun providerDestroyClosesTheSessionAndStopsTheWorkers() {
        UnifiedPluginProvider.initialize(servers.builder())
        val plugin = UnifiedPluginProvider.getInstance()!!
        servers.awaitSent(Services.SESSION_START)

        UnifiedPluginProvider.destroy()
        servers.await("destroyed") { plugin.destroyed }

        assertNull(UnifiedPluginProvider.getInstance())
        assertNotNull(servers.sent(Services.SESSION_STOP).firstOrNull())
        // After destruction a pushed event must not reach the server. The 300 ms pause gives any
        // surviving worker time to send it, so an unchanged count shows none did.
        val before = servers.requests.size
        plugin.core.pushData(Services.SESSION_EVENT, "POST", mapOf("a" to "b"))
        Thread.sleep(300)
        assertEquals(before, servers.requests.size)
    }
}
