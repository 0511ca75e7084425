/*
 * Test harness that starts one local HTTP server, records every request it receives and answers by
 * path, then builds plug-ins pointed at it. Tests call build, wait with await or awaitSent while
 * the main looper is idled, and inspect recorded requests through sent. Afterwards they must call
 * close so plug-in threads end before the server stops.
 */
package com.npaw

import android.app.Application
import android.os.Looper
import com.npaw.analytics.core.options.AnalyticsOptions
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** FastData and NQS on one local MockWebServer; media paths answer with bytes and X-Cache. */
class NpawServers : Dispatcher() {
    val server = MockWebServer().apply { dispatcher = this@NpawServers; start() }
    /**
     * Filled from the server's dispatch threads while tests read it, hence a copy-on-write list.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val hostPort get() = "${server.hostName}:${server.port}"

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        val path = request.requestUrl!!.encodedPath
        return when {
            // The fast-data reply names this same server as host, so the later session traffic
            // also lands here and is recorded.
            path == "/data" -> MockResponse().setBody("""{"q":{"h":"$hostPort","c":"TOKEN","pt":"5","bt":30}}""")
            // Every segment body is ten bytes. X-Cache echoes the request's Want-Cache header, or
            // MISS when it is absent, so a test picks hit or miss per fetch.
            path.endsWith(".ts") -> MockResponse().setBody("0123456789").setHeader("X-Cache", request.getHeader("Want-Cache") ?: "MISS")
            else -> MockResponse().setBody("")
        }
    }

    /**
     * The server speaks plain HTTP, so secure requests are switched off.
     */
    fun options(): AnalyticsOptions = AnalyticsOptions.Builder().host(hostPort).username("ann").build().apply { isHttpSecure = false }

    fun builder(accountCode: String = "acc"): UnifiedPlugin.Builder =
        UnifiedPlugin.Builder(RuntimeEnvironment.getApplication() as Application, accountCode).setAnalyticsOptions(options())

    private val plugins = CopyOnWriteArrayList<UnifiedPlugin>()

    fun build(builder: UnifiedPlugin.Builder = builder()) = builder.build().also { plugins += it }

    /** Destroys the plug-ins built here (each holds an NQS worker thread) and stops the server. */
    fun close() {
        plugins.forEach { it.destroy() }
        // The server stays up until every plug-in reports destroyed, so requests sent while
        // shutting down still land.
        await("plug-ins destroyed") { plugins.all { it.destroyed } }
        server.shutdown()
    }

    fun sent(path: String) = requests.filter { it.requestUrl!!.encodedPath == "/$path" }

    /** Idles the main looper (and so the fake clock) until [done] holds. */
    fun await(what: String, done: () -> Boolean) {
        // Ten seconds of wall-clock time. Each pass advances the fake clock 20 ms and sleeps 5 ms
        // so background threads can run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; got ${requests.map { it.path }}")
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    fun awaitSent(path: String): RecordedRequest {
        await(path) { sent(path).isNotEmpty() }
        return sent(path).first()
    }
}
