/*
 * Wraps the given OkHttpClient with an interceptor that times each video or manifest request and
 * records bytes, duration, cache hit and errors for the URL host's provider; other requests pass
 * untouched. A timer started at construction calls sendPing every ping time. sendPing compares the
 * current per-CDN stats with the last ping's and posts only when something changed. New clients or
 * settings apply to later requests, and destroy sends a final ping before stopping.
 */
package com.npaw.balancer

import android.content.Context
import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.core.util.Timer
import com.npaw.balancer.analytics.BalancerPing
import com.npaw.balancer.models.api.Settings
import com.npaw.balancer.models.cdn.Parser
import com.npaw.balancer.models.stats.BalancerStats
import com.npaw.balancer.providers.ProviderFactory
import com.npaw.diagnostics.BalancerDiagnostics
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.extensions.Log
import com.npaw.extensions.isManifest
import com.npaw.extensions.isVideo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * CDN balancer: media requests go through its intercepting OkHttp client, which keeps per-CDN
 * stats (bytes, times, cache HIT/MISS, errors); every ping time their change since the last ping
 * is sent to NQS as a "cdn" event.
 */
class Balancer internal constructor(
    val accountCode: String,
    val options: BalancerOptions,
    context: Context,
    diagnosticOptions: DiagnosticOptions,
    okHttpClient: OkHttpClient,
    private val core: CoreAnalytics,
) {
    fun interface OkHttpClientProvider {
        fun getOkHttpClient(): OkHttpClient
    }

    @Volatile
    var currentSettings: Settings = Settings()
        private set

    private val providerFactory = ProviderFactory()

    @Volatile
    var client: OkHttpClient = intercepting(okHttpClient)
        private set

    val diagnostics = BalancerDiagnostics(this, diagnosticOptions, listOf(providerFactory), { client })

    private var lastStats: BalancerStats? = null

    @Volatile
    private var isDestroyed = false

    /**
     * The interval is read from the FastData config once, when the Balancer is built.
     */
    private val pingTimer = Timer({ sendPing() }, core.fastDataConfig.pingTimeMS).apply { start() }

    private fun intercepting(base: OkHttpClient) = base.newBuilder().addInterceptor(Interceptor { chain -> intercept(chain) }).build()

    private fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (!url.isVideo() && !url.isManifest()) return chain.proceed(request)
        diagnostics.registerRequestIntercept()
        val provider = providerFactory.providerFor(url.host)
        val start = System.currentTimeMillis()
        // A network failure counts as an error for the provider and is rethrown unchanged.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            provider.registerError()
            throw e
        }
        // Non-2xx responses count as errors, are closed, and reach the caller as an
        // HttpResponseException instead of a response.
        if (!response.isSuccessful) {
            provider.registerError()
            response.close()
            throw HttpResponseException(response.code, url.toString())
        }
        // peekBody reads the body without consuming it, so the caller still gets the full
        // response, but the whole body is buffered in memory to count it.
        val bytes = response.peekBody(Long.MAX_VALUE).contentLength()
        // A missing parser, or any status other than HIT or MISS, records the cache state as
        // unknown (null).
        val hit = when (currentSettings.parser?.cache?.status(response)) {
            Parser.Cache.Status.HIT -> true
            Parser.Cache.Status.MISS -> false
            else -> null
        }
        provider.registerResponse(url.toString(), url.isVideo(), bytes, System.currentTimeMillis() - start, hit)
        return response
    }

    /** Takes new settings from the CDN-selector API. */
    internal fun updateSettings(settings: Settings) {
        currentSettings = settings
        diagnostics.registerManifestApiSettings(settings)
    }

    fun setCustomOkHttpClient(okHttpClient: OkHttpClient) {
        client = intercepting(okHttpClient)
    }

    internal fun stats() = BalancerStats(BalancerStats.CdnLoader(providerFactory.getProviders(currentSettings).map { it.stats() }))

    /** Sends what changed since the last ping; nothing when nothing changed. */
    @Synchronized
    internal fun sendPing() {
        // Runs under the instance lock, so the timer and destroy() never compare against lastStats
        // at the same time.
        if (isDestroyed) return
        val stats = stats()
        val ping = BalancerPing.from(lastStats, stats)
        // Updated even when nothing is sent, so the next ping is compared with this one.
        lastStats = stats
        if (ping.cdns.values.all { it.responseCount == null && it.errors == null } && ping.p2p == null) return
        // sessionRoot becomes an empty string when the core has no token.
        val params = mapOf("accountCode" to accountCode, "profileName" to options.profileName, "sessionRoot" to (core.token ?: ""))
        val body = ping.toString()
        Log.balancer.debug("Balancer ping $body")
        core.pushData(Services.CDN_PING, "POST", params, body,
            onSuccess = { diagnostics.registerAsSent(RequestData(params, body, Services.CDN_PING)) })
    }

    fun destroy() {
        // Pinged before the flag is set, so the last changes still go out.
        sendPing()
        isDestroyed = true
        pingTimer.destroy()
    }
}
