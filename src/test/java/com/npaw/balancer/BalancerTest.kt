/*
 * Checks the balancer's CDN pings. Segments fetched through its HTTP client are counted per host,
 * and a parser given in the settings classifies cache hits and misses. Each ping reports only what
 * happened since the previous one.
 */
package com.npaw.balancer

import com.npaw.NpawServers
import com.npaw.analytics.core.nqs.Services
import com.npaw.balancer.models.api.Settings
import com.npaw.balancer.models.cdn.Parser
import com.npaw.extensions.MOSHI
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalancerTest {
    private val servers = NpawServers()

    @After
    fun tearDown() = servers.close()

    /**
     * Want-Cache sets the X-Cache value the server answers with. The response is closed at once
     * because only the fetch itself matters.
     */
    private fun fetch(balancer: Balancer, path: String, cache: String) =
        balancer.client.newCall(Request.Builder().url(servers.server.url(path)).header("Want-Cache", cache).build()).execute().close()

    /**
     * The body is cloned because reading a buffer consumes it, and await calls this repeatedly.
     */
    private fun pings() = servers.sent(Services.CDN_PING).map { JSONObject(it.body.clone().readUtf8()).getJSONObject("cdns").getJSONObject(servers.server.hostName) }

    @Test
    fun pingsCarryPerCdnDeltasWithCacheHitsAndMissesFromTheSettingsParser() {
        val plugin = servers.build()
        val parser = MOSHI.adapter(Parser::class.java).fromJson(
            """{"cache":{"hit":{"type":"regex","header":"X-Cache","pattern":"HIT"},"miss":{"type":"list","header":"X-Cache","pattern":["MISS"]}}}""")
        plugin.balancer.updateSettings(Settings(parser = parser))

        fetch(plugin.balancer, "/a/seg1.ts", "HIT")
        fetch(plugin.balancer, "/a/seg2.ts", "MISS")
        plugin.balancer.sendPing()
        servers.await("first ping") { pings().size == 1 }
        fetch(plugin.balancer, "/a/seg3.ts", "TCP_HIT")
        plugin.balancer.sendPing()
        servers.await("second ping") { pings().size == 2 }

        val (first, second) = pings()
        // First ping: seg1 and seg2, ten bytes each, give 2 chunks and 20 bytes. HIT matches the
        // regex and MISS is in the list, so one of each.
        assertEquals(2, first.getInt("downloaded_chunks"))
        assertEquals(20, first.getInt("downloaded_bytes"))
        assertEquals(1, first.getInt("cache_hit_chunks"))
        assertEquals(1, first.getInt("cache_miss_chunks"))
        // Second ping counts only seg3. TCP_HIT matches the HIT pattern, and a miss count of zero
        // is left out rather than sent as 0.
        assertEquals(1, second.getInt("downloaded_chunks"))
        assertEquals(1, second.getInt("cache_hit_chunks"))
        assertFalse(second.has("cache_miss_chunks"))
    }
}
