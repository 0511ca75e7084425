/*
 * Fetches the FastData configuration over HTTP and passes it to fastDataCallback, using one atomic
 * flag to track whether a fetch is in flight. Construction starts the first fetch. requestConfig
 * first pushes the base config, then replaces it with the parsed server reply, or with the base
 * config again on failure. Listeners added while a fetch is in flight are queued and later told
 * whether a reply arrived; listeners added at any other time get false at once.
 */
package com.npaw.analytics.core.fastdata

import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.data.remote.HttpClientCallback
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.extensions.Log
import com.npaw.extensions.MOSHI
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

internal class FastDataService(
    val coreAnalytics: CoreAnalytics,
    private val httpClient: OkHttpWrapper,
    val fastDataCallback: FastDataCallback
) {

    /**
     * Set from the start of a fetch until a reply, a failure or a coroutine exception clears it.
     * It blocks overlapping fetches and decides whether addFastDataListener queues a listener or
     * answers it at once.
     */
    private val refreshingToken = AtomicBoolean(false)

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.core.error(exception.toString())
        refreshingToken.set(false)
    }

    private val fastDataConfigListeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    init {
        requestConfig()
    }

    private fun buildUrl(): String {
        return HttpUrl.Builder().apply {
            scheme(if (coreAnalytics.analyticsOptions.isHttpSecure) "https" else "http")
            // The options' host may carry a port, e.g. "127.0.0.1:8080".
            coreAnalytics.analyticsOptions.host.orEmpty().split(":").let { hostPort ->
                host(hostPort[0])
                // With no part after the colon, the scheme's default port applies. A non-numeric
                // part throws inside the launched coroutine, where exceptionHandler catches it and
                // clears the flag.
                hostPort.getOrNull(1)?.let { port(it.toInt()) }
            }
            addPathSegment("data")
            addQueryParameter("outputformat", "json")
            addQueryParameter("system", coreAnalytics.accountCode)
            addQueryParameter("pluginVersion", coreAnalytics.pluginVersion)
            addQueryParameter("timemark", coreAnalytics.timemark.toString())
        }.build().toString()
    }

    fun requestConfig() {
        // getAndSet checks and claims the flag in one atomic step, so only one of several
        // concurrent callers goes on to fetch.
        val updatingToken = refreshingToken.getAndSet(true)
        if (updatingToken) return

        // The base config reaches the callback before the network call. Passing true keeps the
        // flag set while the fetch runs.
        updateFastDataConfig(FastDataConfig.base(), true)

        CoroutineScope(Dispatchers.Default + exceptionHandler).launch() {
            httpClient.sendAsync(buildUrl(), null as String?, object: HttpClientCallback {
                override fun onFailure(url: String, error: Throwable) {
                    Log.core.warn("Failed to get FastData response")
                    // Falls back to the base config and clears the flag. It then answers each
                    // queued listener with false and empties the queue.
                    updateFastDataConfig(FastDataConfig.base())
                    fastDataConfigListeners.forEach {
                        it(false)
                    }
                    fastDataConfigListeners.clear()
                }

                override fun onResponse(url: String, response: String) {
                    val moshi = MOSHI
                    // Any parse error becomes null here, including a missing or null "q" that the
                    // adapter rejects, and the base config is used instead. Listeners still get
                    // true, because a reply did arrive.
                    val parsedResponse = runCatching { moshi.adapter(Response::class.java).fromJson(response) }.getOrNull()
                    val config = parsedResponse?.config ?: FastDataConfig.base()
                    updateFastDataConfig(config)
                    fastDataConfigListeners.forEach {
                        it(true)
                    }
                    fastDataConfigListeners.clear()
                }
            })
        }
    }

    /**
     * The parameter shadows the field, so the field needs the qualified name. The default of false
     * ends the in-flight state.
     */
    private fun updateFastDataConfig(fastDataConfig: FastDataConfig, refreshingToken: Boolean = false) {
        fastDataCallback.onResponse(fastDataConfig)
        this@FastDataService.refreshingToken.set(refreshingToken)
    }

    fun addFastDataListener(listener: (Boolean) -> Unit) {
        // With no fetch in flight, nothing would ever call a queued listener, so it is answered
        // with false immediately.
        if (refreshingToken.get().not()) {
            listener(false)
            return
        }
        fastDataConfigListeners.add(listener)
    }

    /**
     * The reply carries its config under the JSON key "q".
     */
    @JsonClass(generateAdapter = true)
    internal data class Response(@Json(name = "q")
                                 val config: FastDataConfig)
}
