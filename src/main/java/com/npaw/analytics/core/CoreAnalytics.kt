package com.npaw.analytics.core

import android.content.Context
import com.npaw.analytics.core.data.persistance.CoreSharedPreferencesManager
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.analytics.core.fastdata.FastDataCallback
import com.npaw.analytics.core.fastdata.FastDataConfig
import com.npaw.analytics.core.fastdata.FastDataService
import com.npaw.analytics.core.fastdata.repository.FastDataConfigRepositoryImpl
import com.npaw.analytics.core.nqs.NQSAnalyticsService
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.CoreParams
import com.npaw.analytics.core.params.Param
import com.npaw.analytics.core.util.Timer
import com.npaw.analytics.core.util.extensions.putAllIfAbsent
import com.npaw.extensions.Log
import okhttp3.OkHttpClient

internal class CoreAnalytics(
    @get:Param(key = "accountCode", priority = 10)
    val accountCode: String,
    okHttpClient: OkHttpClient,
    userAgent: String,
    val analyticsOptions: AnalyticsOptions,
    val context: Context,
) {

    companion object {
        const val DEFAULT_SESSION_TIMEOUT_MS: Long = 120_000L
    }

    /** OkHttp Runner instance used for running the requests. */
    val httpClient = OkHttpWrapper(okHttpClient, userAgent)

    @Volatile
    private var isDestroyed: Boolean = false

    /** Stores common variables registered by other analytics libs. */
    private val commonVariables = mutableMapOf<String, MutableMap<String, Any>>()

    private val pushDataTimers = mutableMapOf<String, PushDataTimer>()

    /** Non-Qos service instance. */
    private val nqsService = NQSAnalyticsService(FastDataConfigRepositoryImpl(this), httpClient, analyticsOptions.isHttpSecure)

    /** SharedPreferences manager. */
    val coreSharedPreferencesManager = CoreSharedPreferencesManager(context)

    /**
     * This starts at construction time, so isTokenExpired() reports false for the first two
     * minutes even before any response has arrived.
     */
    private var lastNqsResponseTimestamp: Long = System.currentTimeMillis()

    // Set before fastDataService starts, so an early FastData reply is not overwritten.
    var fastDataConfig: FastDataConfig = FastDataConfig.base()
        private set

    private val fastDataService = FastDataService(this, httpClient, object : FastDataCallback {
        override fun onResponse(fastDataConfig: FastDataConfig) {
            this@CoreAnalytics.fastDataConfig = fastDataConfig
            // A FastData reply counts as server activity for session expiry, in the same way as a
            // successful push.
            lastNqsResponseTimestamp = System.currentTimeMillis()
        }
    })

    val coreParams = CoreParams(analyticsOptions, context, coreSharedPreferencesManager)

    /**
     * Adds a periodic push event to send data at time intervals.
     *
     * @param key Unique identifier for the push data. Used for replacing/unregistering.
     * @param service The service endpoint for the request.
     * @param intervalMS The time interval in milliseconds between executions.
     * @param method HTTP method for the request (e.g. GET, POST).
     * @param requestParams Data to include in the request body (lambda invoked per interval).
     * @param onSuccess Callback invoked after a successful request.
     * @param onError Callback invoked after a failed request.
     */
    @JvmOverloads
    fun pushPeriodicDataFromCallback(
        key: String?,
        service: String?,
        intervalMS: Long?,
        method: String?,
        requestParams: (() -> Any?)?,
        onSuccess: (() -> Unit)? = {},
        onError: (() -> Unit)? = {}
    ) {
        if (key == null || service == null || method == null || intervalMS == null || requestParams == null) {
            Log.core.warn(
                "Push Periodic Data called with null parameters: " +
                        "key=${if (key == null) "null" else "set"}, " +
                        "service=${if (service == null) "null" else "set"}, " +
                        "intervalMS=${if (intervalMS == null) "null" else "set"}, " +
                        "method=${if (method == null) "null" else "set"}, " +
                        "requestParams=${if (requestParams == null) "null" else "set"}. " +
                        "Ignoring request."
            )
            return
        }

        val onSuccessCallback = onSuccess ?: {}
        val onFailCallback = onError ?: {}

        // Intervals of 1000 ms or less, including zero and negative values, are raised to 1000 ms,
        // so a timer never fires faster than once per second. An intervalMS of 250 becomes 1000,
        // while 5000 stays 5000.
        val period = if (intervalMS <= 1000) 1000L else intervalMS

        // The check for an existing key and the replace-or-create step run under one lock, so two
        // calls with the same key cannot both see it absent and each start a timer. createTimer
        // and unregisterPeriodicPush lock the same map again, which is allowed because JVM
        // monitors are reentrant.
        synchronized(pushDataTimers) {
            if (pushDataTimers.containsKey(key)) {
                // An existing key is replaced, not merged: the old timer is destroyed and a new
                // one is built with only the new params and callbacks.
                updatePushDataTimer(key, service, period, requestParams, onSuccessCallback, onFailCallback)
            } else {
                createTimer(key, service, period, requestParams, onSuccessCallback, onFailCallback)
            }
        }
    }

    private fun combineRequestParamsData(
        requestParamsList: List<() -> Any?>
    ): Map<String, String>? {
        val combinedParams = mutableMapOf<String, String>()

        // Lambdas are combined in registration order with putAllIfAbsent, so on a duplicate key
        // the earliest lambda wins. If the first map has "a" to "1" and the second has "a" to "2"
        // and "b" to "3", the result is a=1, b=3. Entries whose key or value is not a String are
        // dropped, not converted.
        requestParamsList.forEach { requestParams ->
            (requestParams() as? Map<*, *>)
                ?.filterKeys { it is String }
                ?.filterValues { it is String }
                ?.mapKeys { it.key as String }
                ?.mapValues { it.value as String }
                ?.let { stringData ->
                    combinedParams.putAllIfAbsent(stringData)
                }
        }

        // Returns null instead of an empty map so callers can skip the request entirely.
        return combinedParams.takeIf { it.isNotEmpty() }
    }

    private fun createTimer(
        key: String,
        service: String,
        intervalMS: Long,
        requestParams: () -> Any?,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {},
    ) {
        val pushDataTimer = PushDataTimer(key, service, intervalMS).apply {
            timer.addTimerCallback(object : Timer.TimerEventListener {
                /**
                 * Executes the server call defined by the [PushDataTimer] object every interval.
                 */
                override fun onTimerEvent(delta: Long) {
                    // A tick that was already running when destroy() was called skips the send, so
                    // nothing is sent after teardown.
                    if (!isDestroyed) {
                        // The params lambdas are invoked on every tick, not once, so each push
                        // carries the values current at that moment.
                        val pushDataRequestParams = combineRequestParamsData(this@apply.requestParams)
                        // If no lambda returns a map with String keys and String values, nothing
                        // is sent for this tick and neither callback list runs.
                        pushDataRequestParams?.let {
                            sendDataToServer(
                                service = this@apply.service,
                                data = pushDataRequestParams,
                                onSuccess = {
                                    this@apply.onSuccessCallback.forEach { onSuccessCallback ->
                                        onSuccessCallback()
                                    }
                                },
                                onError = {
                                    this@apply.onFailCallback.forEach { onFailCallback ->
                                        onFailCallback()
                                    }
                                }
                            )
                        }
                    }
                }
            })
        }.also {
            // The params and callbacks are registered before the timer starts, so the first tick
            // already has something to send.
            it.registerPushDataRequestParams(requestParams, onSuccess, onError)
            it.timer.start()
        }

        // The timer is added to the map only after it has started. Callers reach this method while
        // already holding the pushDataTimers lock.
        synchronized(pushDataTimers) {
            pushDataTimers[pushDataTimer.key] = pushDataTimer
        }
    }

    /**
     * Pushes event data to the server.
     *
     * @param service The service endpoint for the request.
     * @param method HTTP method for the request (e.g. GET, POST).
     * @param data Data to include in the request body.
     * @param body Optional body, sent as the request payload instead of the params.
     * @param onSuccess Callback invoked after a successful request.
     * @param onError Callback invoked after a failed request.
     */
    fun pushData(
        service: String?,
        method: String?,
        data: Any?,
        body: Any? = null,
        onSuccess: (() -> Unit)? = {},
        onError: (() -> Unit)? = {},
    ) {
        if (service == null || method == null || data == null) {
            Log.core.warn(
                "PushData called with null parameters: " +
                        "service=${if (service == null) "null" else "set"}, " +
                        "method=${if (method == null) "null" else "set"}, " +
                        "data=${if (data == null) "null" else "set"}. " +
                        "Ignoring request."
            )
            return
        }

        var onSuccessCallback = onSuccess ?: {}
        var onErrorCallback = onError ?: {}

        (data as? Map<*, *>)
            ?.filter { it.key != null && it.value != null }
            ?.mapKeys { it.key.toString() }
            ?.mapValues { it.value.toString() }
            ?.let { stringData ->
                sendDataToServer(
                    service = service,
                    data = stringData,
                    body = body?.toString(),
                    onSuccess = onSuccessCallback,
                    onError = onErrorCallback
                )
            }
            ?: onErrorCallback()
    }

    /**
     * Sends data to the server using non-qos service.
     */
    private fun sendDataToServer(
        service: String,
        data: Map<String, String>,
        body: String? = null,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {},
    ) {
        // A successful response also refreshes lastNqsResponseTimestamp, so any successful push
        // keeps the session from being reported as expired.
        nqsService.send(
            event = service,
            extraParams = data,
            onSuccessCallback = {
                lastNqsResponseTimestamp = System.currentTimeMillis()
                onSuccess()
            },
            onFailCallback = onError,
            body = body,
        )
    }

    /**
     * Replaces an existing [PushDataTimer] with a new one built from the provided parameters.
     *
     * @param key Unique identifier for the push data timer.
     * @param service The service endpoint for the request.
     * @param intervalMS The time interval in milliseconds between executions.
     * @param requestParams Data to include in the request body (lambda invoked per interval).
     * @param onSuccess Callback invoked after a successful request.
     * @param onError Callback invoked after a failed request.
     */
    private fun updatePushDataTimer(
        key: String,
        service: String,
        intervalMS: Long,
        requestParams: () -> Any?,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {},
    ) {
        unregisterPeriodicPush(key)
        createTimer(key, service, intervalMS, requestParams, onSuccess, onError)
    }

    /**
     * Registers a listener to notify when a new token from FastData is requested and the new token is ready to be read.
     *
     * @param callback A callback function that receives a [Boolean] indicating if the token is ready (`true`) or not (`false`).
     */
    fun addListenerForFastDataReply(callback: (Boolean) -> Unit) {
        fastDataService.addFastDataListener(callback)
    }

    fun destroy() {
        Log.analytics.warn("CoreAnalytics instance destroyed through destroy()")
        synchronized(pushDataTimers) {
            // The flag is set inside the same lock that guards the timer map, so a push registered
            // concurrently either lands before the clear or runs after the flag is set. It is
            // @Volatile because timer callbacks read it without taking the lock.
            isDestroyed = true
            pushDataTimers.keys.forEach { key ->
                pushDataTimers[key]?.timer?.destroy()
            }
            pushDataTimers.clear()
        }

        // The network service is shut down after the timers are stopped, so no new tick can send
        // through it afterwards.
        nqsService.destroy()
    }

    /** Plugin version number. */
    @get:Param(key = "pluginVersion", priority = 9)
    val pluginVersion: String
        get() = "7.1.17-android-sdk"

    /** Current timestamp in milliseconds (Measured from Epoch) */
    @get:Param(key = "timemark", priority = 10)
    val timemark: Long
        get() = System.currentTimeMillis()

    /** Gives the ping time interval defined by FastData, or default value in case the call fails */
    @get:Param(key = "pingTime", priority = 10)
    val pingTime: Int
        get() = fastDataConfig.pingTime

    /**
     * Gets the token from FastData service.
     */
    @get:Param(key = "sessionRoot", priority = 10)
    val token: String?
        get() = fastDataConfig.token


    /**
     * Retrieves a common variable using the product's package name and variable key.
     * This method supports cases where the product's package name is registered
     * but doesn't guarantee that the key already exists.
     *
     * @param productKey: Product unique key
     * @param variableKey: Variable Key.
     * @return The value of the common variable or null if the product's package name
     * or variable key is not registered.
     */
    fun getCommonVariable(productKey: String?, variableKey: String?): Any? {
        productKey ?: return null
        variableKey ?: return null

        synchronized(commonVariables) {
            return commonVariables[productKey]?.get(variableKey)
        }
    }

    /**
     * Checks the current session is expired
     *
     */
    fun isTokenExpired(): Boolean {
        // The session counts as expired only when the elapsed time is strictly greater than
        // DEFAULT_SESSION_TIMEOUT_MS. At exactly 120000 ms it is still valid, and at 120001 ms it
        // is expired.
        val elapsedTime = System.currentTimeMillis() - lastNqsResponseTimestamp
        return (elapsedTime > DEFAULT_SESSION_TIMEOUT_MS)
    }

    /**
     * Manually refreshes the session token.
     *
     * This method triggers a request to the FastData protocol to obtain
     * a new session token.
     */
    fun refreshSessionToken(){
        fastDataService.requestConfig()
    }

    /**
     * Registers a common variable using the product's package name and variable key.
     * If the product's package name is already registered, it adds or updates the variable key.
     *
     * @param productKey: Product unique key
     * @param variableKey: Variable Key
     * @param value: Value to be associated with the variable key
     */
    fun registerCommonVariable(productKey: String?, variableKey: String?, value: Any?) {
        productKey ?: return
        variableKey ?: return
        // A null value is ignored instead of being stored, so it cannot be used to clear a
        // variable; use unregisterCommonVariable for that.
        value ?: return

        synchronized(commonVariables) {
            // The map for a product is created on the first registration and is never removed,
            // even when all of its variables are unregistered.
            if (commonVariables.containsKey(productKey)) {
                commonVariables[productKey]?.let { productMap ->
                    productMap[variableKey] = value
                }
            } else {
                commonVariables[productKey] = mutableMapOf()
                commonVariables[productKey]?.let { productMap ->
                    productMap[variableKey] = value
                }
            }
        }
    }

    /**
     * Unregisters a common variable for a given product key and variable key.
     *
     * If the product key and variable exist in the commonVariables map,
     * the corresponding entry is removed.
     *
     * @param productKey: Product unique key
     * @param variableKey: Variable Key
     */
    fun unregisterCommonVariable(productKey: String?, variableKey: String?) {
        productKey ?: return
        variableKey ?: return

        synchronized(commonVariables) {
            if (commonVariables.containsKey(productKey)) {
                commonVariables[productKey]?.let { productMap ->
                    productMap.remove(variableKey)
                }
            }
        }
    }

    /**
     * Unregisters a timer associated with the given key.
     * If the timer exists in the [pushDataTimers] map, it is destroyed and removed from the map.
     *
     * @param key The unique key associated with the timer to unregister.
     */
    fun unregisterPeriodicPush(key: String?) {
        synchronized(pushDataTimers) {
            // The timer is destroyed before its entry is removed. A null or unknown key does
            // nothing.
            pushDataTimers[key]?.timer?.destroy()
            pushDataTimers.remove(key)
        }
    }

    /**
     * Represents a push data timer, containing a unique identifier, a service identifier for sending data to the server,
     * and the timer responsible for executing the countdown.
     *
     * @property key Unique identifier for the push data.
     * @property service Service identifier used for the non-Qos sending data to the server.
     * @property timer The timer object responsible for executing push data.
     */
    inner class PushDataTimer(val key: String, val service: String, interval: Long) {

        /**
         * Each PushDataTimer owns its own Timer; callers must destroy it through
         * unregisterPeriodicPush or destroy() so it stops firing.
         */
        val timer: Timer = Timer(null, interval)

        /** Collection of parameters added to the non-qos service request when firing the timer.  */
        private val _requestParams: MutableList<() -> Any?> = mutableListOf()
        /**
         * Exposed as a read-only view of the list, which the tick callback iterates; only
         * registerPushDataRequestParams adds to it.
         */
        val requestParams: List<() -> Any?>
            get() = _requestParams

        private val _onSuccessCallback = mutableListOf<() -> Unit>()
        val onSuccessCallback: List<() -> Unit>
            get() = _onSuccessCallback

        private val _onFailCallback = mutableListOf<() -> Unit>()
        val onFailCallback: List<() -> Unit>
            get() = _onFailCallback

        /**
         * Registers the request params and the optional callbacks fired after each push.
         */
        fun registerPushDataRequestParams(
            requestParams: () -> Any?,
            onSuccess: (() -> Unit)?,
            onError: (() -> Unit)?
        ) {
            _requestParams.add(requestParams)
            onSuccess?.let { _onSuccessCallback.add(it) }
            onError?.let { _onFailCallback.add(it) }
        }
    }
}
