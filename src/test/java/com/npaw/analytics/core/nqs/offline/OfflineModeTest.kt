/*
 * Checks offline mode end to end. A view played while offline is written to the local store
 * instead of being sent. Once the option is cleared, the next video build makes the plug-in send
 * the stored view as one batch and then delete it.
 */
package com.npaw.analytics.core.nqs.offline

import com.npaw.NpawServers
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.video.adapter.persistance.RequestDataOpenHelper
import com.npaw.analytics.video.player.PlayerAdapter
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OfflineModeTest {
    private val servers = NpawServers()

    @After
    fun tearDown() = servers.close()

    @Test
    fun viewsStartedOfflineAreStoredAndLaterSentAsOneOfflineEventsRequest() {
        val options = servers.options().apply { isOffline = true }
        val plugin = servers.build(servers.builder().setAnalyticsOptions(options))
        servers.awaitSent(Services.SESSION_START)
        // The adapter wraps a bare object, so the start, join and stop events come only from the
        // fire calls.
        val adapter = PlayerAdapter(Any(), null)
        plugin.videoBuilder().setPlayerAdapter(adapter).build()
        adapter.fireStart()
        adapter.fireJoin()
        adapter.fireStop()
        val store = RequestDataOpenHelper(RuntimeEnvironment.getApplication())
        assertEquals(1, store.countViews())

        options.isOffline = false
        // This build, after the flag is cleared, is what the test relies on to trigger the upload.
        plugin.videoBuilder().setIdentifier("online").build()

        val sent = servers.awaitSent(Services.OFFLINE_EVENTS)
        val code = sent.requestUrl!!.queryParameter("code")!!
        // The batch shares one view code built from the session token and keeps the events in the
        // order they fired.
        assertTrue(code, code.startsWith("TOKEN_"))
        val events = JSONArray(sent.body.readUtf8())
        assertEquals(code, events.getJSONObject(0).getString("code"))
        assertEquals(listOf("start", "joinTime", "stop"), (0 until events.length()).map { events.getJSONObject(it).getString("request") })
        // The stored view must go only as offline events, never also as a live start.
        assertTrue(servers.sent(Services.START).isEmpty())
        servers.await("stored view removed") { store.countViews() == 0 }
    }
}
