/*
 * Queues analytics events and sends them to a host taken from FastData through one background
 * worker coroutine. Public send wraps each event in a RequestData and puts it on an unbounded
 * blocking queue. The worker starts at construction and polls until a FastData host exists, then
 * takes requests in order and hands each to the HTTP client. Failures are retried in separate
 * coroutines, and destroy() ends the worker by cancelling its scope and enqueueing a sentinel.
 */
package com.npaw.analytics.core.nqs

import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.data.remote.HttpClientCallback
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.analytics.core.fastdata.repository.FastDataConfigRepository
import com.npaw.extensions.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.concurrent.LinkedBlockingQueue

internal class NQSAnalyticsService(
    private val fastDataRepository: FastDataConfigRepository,
    private val httpClient: OkHttpWrapper,
    private val isHttpSecure: Boolean = true,
) : AnalyticsService {

    companion object {
        private const val RETRY_DELAY_MILLISECONDS: Long = 5000
        private const val FETCH_HOST_DELAY_MILLISECONDS: Long = 50
        private const val TOTAL_ATTEMPTS: Int = 3
        private const val DESTROY_SERVICE = "DESTROY_SERVICE"
    }

    /**
     * Sentinel that destroy() enqueues so the worker, blocked in take(), wakes up and leaves its
     * loop.
     */
    private val DESTROY_SERVICE_REQUEST = RequestData(
        params = HashMap(),
        body = null,
        event = DESTROY_SERVICE
    )

    /**
     * Only these keys from a request's params are copied into the URL query string; other keys
     * never reach the URL.
     */
    private val QUERY_PARAMS = listOf("code", "sessionRoot")

    private val requestQueue = LinkedBlockingQueue<RequestData>()

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.core.error(exception.toString())
    }
    private val coroutineScope = CoroutineScope(Dispatchers.Default + exceptionHandler)

    @Volatile
    var isDestroyed: Boolean = false
        private set

    private fun getHost(): String =
        (fastDataRepository.getFastDataConfig()?.host ?: "").also { host ->
            if (host.isBlank()) Log.core.warn("Missed host because fastdata missing")
        }

    /**
     * Launched when the instance is constructed; until a host is known, queued requests simply
     * wait in the queue.
     */
    @OptIn(InternalCoroutinesApi::class)
    private val requestJob: DisposableHandle = coroutineScope.launch {
        // Wait until the fastdata host is available
        while (isActive && fastDataRepository.getFastDataConfig()?.host.isNullOrBlank()) delay(FETCH_HOST_DELAY_MILLISECONDS)

        // Still drains after cancellation: requests enqueued before destroy()'s sentinel are taken
        // and sent in FIFO order before the break.
        while (isActive || requestQueue.size > 0) {
            // take() blocks a Default-dispatcher thread and does not react to coroutine
            // cancellation, which is why a sentinel is needed to wake it.
            val requestData = requestQueue.take()

            if (requestData == DESTROY_SERVICE_REQUEST) {
                break
            } else {
                // Returns once the request is handed to the HTTP client, so the worker does not
                // wait for responses or retries.
                sendRequest(requestData)
            }
        }
    }.invokeOnCompletion(
        invokeImmediately = true,
        onCancelling = false,
    ) {
        isDestroyed = true
    }

    private fun buildUrl(host: String, event: String, paramsMap: Map<String, String>?) =
        // The host FastData gives may carry a port, e.g. "127.0.0.1:8080".
        "${if (isHttpSecure) "https" else "http"}://$host".toHttpUrl().newBuilder().apply {
            event.split("/").forEach {
                addPathSegment(it)
            }
            paramsMap?.let {
                QUERY_PARAMS.forEach { key ->
                    it[key]?.let { value -> addQueryParameter(key, value) }
                }
            }
        }.build().toString()

    private fun bodyParams(paramsMap: Map<String, String>) =
        paramsMap.filter { QUERY_PARAMS.contains(it.key) }.keys.let {
            paramsMap.minus(it)
        }

    internal suspend fun retryRequest(requestData: RequestData, attempt: Int) {
        // Attempts count from 1, so a failing request is sent at attempts 1, 2 and 3 with 5-second
        // waits between; the third failure, or any failed ping, calls onFailCallback instead.
        if (attempt >= TOTAL_ATTEMPTS || requestData.event == "ping") {
            // Do not retry any more on the last attempt, or if trying
            // to send a ping
            requestData.onFailCallback()
            return
        }
        delay(RETRY_DELAY_MILLISECONDS)
        sendRequest(requestData, attempt + 1)
    }

    private fun send(
        event: String,
        params: Map<String, String>,
        body: String? = null,
        onSuccessCallback: () -> Unit = {},
        onFailCallback: () -> Unit = {}
    ) {
        RequestData(params, body, event, onSuccessCallback = onSuccessCallback, onFailCallback = onFailCallback)
            .let {
                requestQueue.put(it)
            }
    }

    private suspend fun sendRequest(requestData: RequestData, attempt: Int = 1) {
        // The host is read again for each request, so a later FastData host change applies to
        // requests sent afterwards; an empty host makes toHttpUrl throw and the request is
        // dropped.
        val url = try {
            buildUrl(getHost(), requestData.event, requestData.params)
        } catch (exception: IllegalArgumentException) {
            Log.core.warn("Missed request because ${exception.message}")
            return
        }

        val callback = object : HttpClientCallback {
            override fun onFailure(url: String, error: Throwable) {
                Log.core.warn("Failed to send data to nqs $url attempt $attempt.")
                // The callback cannot suspend, so the retry runs in a new scope that destroy()'s
                // cancel does not reach.
                CoroutineScope(Dispatchers.Default).launch {
                    retryRequest(requestData, attempt)
                }
            }

            override fun onResponse(url: String, response: String) {
                Log.core.verbose("Sent data to nqs $url -> ${requestData.params}")
                requestData.onSuccessCallback()
            }
        }
        if (requestData.body != null) {
            // Requests with a body send it as payload
            httpClient.sendAsync(url, requestData.body, callback)
        } else {
            // Requests without a body send their params
            httpClient.sendAsync(url, requestData.params, callback)
        }
    }

    fun destroy() {
        // Sets the flag before cancelling so send() calls stop enqueueing at once.
        if (isDestroyed) return
        isDestroyed = true
        Log.core.verbose("NQSAnalyticsService instance destroyed through destroy()")
        try {
            coroutineScope.cancel(null)
        } catch (ignored: Exception) {
            // Cancellation failures are ignored
        }
        // Enqueued last, behind any pending requests, which the worker still sends before it
        // breaks.
        requestQueue.add(DESTROY_SERVICE_REQUEST)
    }

    override fun send(
        event: String,
        extraParams: Map<String, String>,
        onSuccessCallback: () -> Unit,
        onFailCallback: () -> Unit,
        body: String?,
    ) {
        // After destruction events are dropped without calling either callback.
        if (isDestroyed) return
        send(
            event = event,
            params = extraParams,
            body = body,
            onSuccessCallback = onSuccessCallback,
            onFailCallback = onFailCallback
        )
    }
}
