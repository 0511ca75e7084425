/*
 * Fetches the feed with HttpClient.get into a FeedList and checks the parsed result. The first
 * test uses the standInServer() data and also checks which stream is chosen for playback. The
 * second serves a body that is cut off partway and expects the failure callback. Both tests poll,
 * sleeping and then idling the main looper, because the request finishes off the main thread and
 * the callback needs the looper to run.
 */
package com.mx.welvilor.module

import com.mx.welvilor.standInServer
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The stand-in server's feeds reach FeedList; a device without the AV1 library plays the H.264 stream. */
@RunWith(RobolectricTestRunner::class)
class FeedListTest {
    @Test
    fun serverFeedsParseAndPickAPlayableStream() {
        val server = standInServer()
        var feeds: FeedList? = null
        // onSucceed assigns the parsed list; the poll below waits for that to happen.
        HttpClient.get(ApiUrls.feedUrl, FeedList::class.java, object : ApiCallback<FeedList>() {
            override fun onSucceed(result: FeedList?) {
                feeds = result
            }
        })
        // Up to 100 rounds of a 20 ms sleep plus looper idling, about two seconds in all.
        repeat(100) { if (feeds == null) { Thread.sleep(20); ShadowLooper.idleMainLooper() } }

        assertEquals(listOf("v1", "v2", "v3"), feeds!!.feeds.map { it.id })
        val item = feeds!!.feeds[0]
        assertEquals("Sunset dance on the beach #dance", item.desc)
        // The chosen URL is the server's H.264 clip for v1.
        assertEquals(server.url("/video/clip.mp4?id=v1").toString(), item.appropriatePlayInfo.url)
        // The chosen PlayInfo carries its feed item's id.
        assertEquals("v1", item.appropriatePlayInfo.id)
        server.shutdown()
    }

    @Test
    fun aFeedCutOffMidBodyIsAFailure() = MockWebServer().use { server ->
        server.enqueue(MockResponse().setBody("{\"feeds\":[" + "{\"id\":\"v1\"},".repeat(50_000))
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        // Points the client at this server; the server stays open until use ends.
        ApiUrls.baseUrl = server.url("/").toString()
        var failed: Int? = null
        HttpClient.get(ApiUrls.feedUrl, FeedList::class.java, object : ApiCallback<FeedList>() {
            override fun onFailed(code: Int, message: String?) {
                failed = code
            }
        })
        repeat(100) { if (failed == null) { Thread.sleep(20); ShadowLooper.idleMainLooper() } }
        // The cut-off response is reported through onFailed with code -1.
        assertEquals(-1, failed)
    }
}
