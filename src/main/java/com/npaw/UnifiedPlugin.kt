/*
 * Wires the analytics core, the load balancer and app analytics together for one account, and
 * keeps track of the video adapters created through it. The constructor builds one shared
 * OkHttpClient. It gives CoreAnalytics a client derived from it, then gives the Balancer both the
 * raw client and the core. A background coroutine waits a configurable delay and then sends one
 * diagnostics report for the balancer and every registered video. VideoBuilder registers new
 * VideoAdapters under a lock on the plugin, and destroy() tears down the balancer, videos, app
 * analytics and then the core, in that order.
 */
package com.npaw

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.SystemClock
import com.npaw.analytics.app.AppAnalytics
import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.Param
import com.npaw.analytics.core.util.extensions.createAnalyticsOkHttpClient
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.analytics.video.ads.AdAdapter
import com.npaw.analytics.video.base.BaseAdapter
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.balancer.Balancer
import com.npaw.balancer.BalancerOptions
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.extensions.Log
import okhttp3.OkHttpClient
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Only Builder can construct this, and it fills in a default for every option; the Param
 * annotation tags the accountCode getter with key accountCode and priority 10.
 */
class UnifiedPlugin private constructor(
    @get:Param(key = "accountCode", priority = 10)
    val accountCode: String,
    val analyticsOptions: AnalyticsOptions,
    val balancerOptions: BalancerOptions,
    val diagnosticOptions: DiagnosticOptions,
    application: Application,
    analyticsUserAgent: String,
    logLevel: Log.Level = Log.Level.ERROR,
) {

    /**
     * Becomes true only after core.destroy() has run on the main thread, so it turns true some
     * time after isDestroying does; Volatile lets other threads see the change.
     */
    @Volatile
    var destroyed = false
        private set

    /**
     * Set before any teardown starts; together with destroyed, it makes later destroy() calls
     * return at once.
     */
    @Volatile
    var isDestroying = false
        private set

    val application: Application

    private val httpClient: OkHttpClient

    /**
     * Holds every VideoAdapter built by VideoBuilder, destroyed ones included, until
     * clearDestroyedVideos or destroy removes them.
     */
    private val videoAdapters: MutableList<VideoAdapter>
    internal val core: CoreAnalytics
    val balancer: Balancer
    val appAnalytics: AppAnalytics

    /**
     * This scope has no SupervisorJob; failures in the teardown coroutine are only logged, through
     * the handler set up in init.
     */
    @Suppress("DeferredResultUnused")
    private val destroyScope: CoroutineScope

    init {
        this.application = application
        httpClient = OkHttpClient()
        videoAdapters = Collections.synchronizedList(mutableListOf())

        // Init analytics module
        val client = httpClient.createAnalyticsOkHttpClient()
        // The core is created first because the balancer and appAnalytics both receive it.
        core = CoreAnalytics(accountCode, client, analyticsUserAgent, analyticsOptions, application.applicationContext)
        // Init balancer module
        balancer = Balancer(
            core.accountCode,
            balancerOptions,
            application.applicationContext,
            diagnosticOptions,
            httpClient,
            core
        )
        // Init AppAnalytics
        appAnalytics = AppAnalytics(core, analyticsOptions, application)

        val destroyExceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.core.error("Error destroying plugin: $exception")
        }
        destroyScope = CoroutineScope(Dispatchers.Default + destroyExceptionHandler)

        // Start diagnostic timer exception handler scope
        val diagnosticExceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.diagnostics.error("❌ Failed to report diagnostics: $exception")
        }
        // With a SupervisorJob and its own handler, a failed diagnostics report is logged and does
        // not cancel the rest of the scope.
        val supervisorJob = SupervisorJob()

        val scope = CoroutineScope(Dispatchers.IO + supervisorJob + diagnosticExceptionHandler)
        scope.launch { // DEFAULT (dispatch)
            // The supplier is called again on every poll, so a diagnosticTool setting that the
            // balancer receives after startup changes the wait; until then the builder's
            // diagnosticOptions apply.
            val diagnosticOptionsSupplier = { balancer.currentSettings.diagnosticTool ?: diagnosticOptions }
            var time = SystemClock.elapsedRealtime()
            // The loop ends once the elapsed time reaches the timeout: if time is 10000 and the
            // timeout is 5000, polling every 100 ms stops when elapsedRealtime reaches 15000. The
            // variable time is never reassigned, so this fires only once.
            while (time > SystemClock.elapsedRealtime() - diagnosticOptionsSupplier().reportTriggerTimeoutMilliseconds) {
                delay(100)
            }
            report()
        }

        // The log level is applied last, so anything logged while the modules above were built
        // uses the level that was active before.
        Log.setLevel(logLevel)
    }

    /**
     * Two adapters match if they are the same object, or if both wrap the same player; a null
     * player never matches by player.
     */
    private fun equalsOrPlayerEquals(adapter: BaseAdapter<*>, otherAdapter: BaseAdapter<*>) = adapter == otherAdapter
            || adapter.player != null && adapter.player == otherAdapter.player

    /**
     * Returns the matching adapter from the first live VideoAdapter, checking its player adapter
     * before its ad adapter, so a PlayerAdapter can match an existing AdAdapter that wraps the
     * same player.
     */
    private fun verifyAdapterAlreadyExistsNotDestroyed(baseAdapter: BaseAdapter<*>): BaseAdapter<*>? {
        videoAdapters.forEach {
            if (!it.isDestroyed) {
                if (equalsOrPlayerEquals(it.playerAdapter, baseAdapter)) {
                    return it.playerAdapter
                } else if (equalsOrPlayerEquals(it.adAdapter, baseAdapter)) {
                    return it.adAdapter
                }
            }
        }
        return null
    }

    /**
     * Removes through the iterator so entries can be dropped during the walk.
     */
    fun clearDestroyedVideos() {
        videoAdapters.iterator().apply {
            while (hasNext()) {
                val video = next()
                if (video.isDestroyed) remove()
            }
        }
    }

    /**
     * Returns right after starting the teardown; the rest runs asynchronously, so callers learn it
     * is complete only by reading destroyed.
     */
    fun destroy() {
        if (isDestroying || destroyed) {
            return // Prevent multiple destroy calls
        }
        isDestroying = true
        Log.analytics.warn("UnifiedPlugin instance destroyed through destroy()")
        // The balancer is torn down synchronously, before any of the coroutine work.
        balancer.destroy()
        destroyScope.launch {
            // 1. Destroy all VideoAdapters (async, with timeout)
            val adapterJobs = videoAdapters.map { adapter ->
                async {
                    adapter.destroy()
                    while (!adapter.isDestroyed) {
                        delay(50)
                    }
                }
            }
            try {
                // All adapters share one 1000 ms wait. A timeout stops only the waiting; the
                // polling jobs are not cancelled and keep running as children of this coroutine.
                withTimeout(1000) { adapterJobs.awaitAll() }
            } catch (_: TimeoutCancellationException) {
                Log.analytics.warn("Timeout while waiting for VideoAdapters to be destroyed.")
                // Proceed anyway
            }
            // The list is emptied whether or not every adapter reported itself destroyed.
            videoAdapters.clear()

            // 2. Destroy AppAnalytics (async, with timeout)
            val appAnalyticsJob = async {
                appAnalytics.destroy()
                while (!appAnalytics.isDestroyed) {
                    delay(50)
                }
            }
            try {
                withTimeout(1000) { appAnalyticsJob.await() }
            } catch (_: TimeoutCancellationException) {
                Log.analytics.warn("Timeout while waiting for AppAnalytics to be destroyed.")
                // Proceed anyway
            }

            // 3. Destroy core (CoreAnalytics)
            withContext(Dispatchers.Main) {
                // The core goes last, on the main thread, after the videos and app analytics have
                // had their chance to finish with it.
                core.destroy()
                if (!destroyed) {
                    destroyed = true
                }
            }
        }
    }

    /**
     * Runs on the calling thread; the startup coroutine calls it once, and callers may also
     * trigger it by hand.
     */
    fun report() {
        balancer.diagnostics.report()
        videoAdapters.forEach {
            it.diagnostics.report()
        }
    }

    fun videoBuilder() = VideoBuilder()

    /**
     * Holds the defaults, and every setter ignores null, so passing null keeps the current value.
     */
    class Builder(private val application: Application, private var accountCode: String) {

        private var logLevel = Log.Level.ERROR
        private var diagnosticOptions = DiagnosticOptions(true, true, true, 300000L)
        private var analyticsOptions = AnalyticsOptions()
        private var balancerOptions = BalancerOptions()
        // The default user agent is built from the device's release, model and build id.
        private var analyticsUserAgent: String =
            "okhttp/4.11.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID})"

        fun build(): UnifiedPlugin {
            return UnifiedPlugin(
                accountCode,
                analyticsOptions,
                balancerOptions,
                diagnosticOptions,
                application,
                analyticsUserAgent,
                logLevel
            )
        }

        fun setAnalyticsOptions(analyticsOptions: AnalyticsOptions?): Builder {
            analyticsOptions?.let {
                this.analyticsOptions = it
            }
            return this
        }

        fun setAnalyticsUserAgent(value: String?): Builder {
            value?.let {
                this.analyticsUserAgent = it
            }
            return this
        }

        fun setBalancerOptions(balancerOptions: BalancerOptions?): Builder {
            balancerOptions?.let {
                this.balancerOptions = it
            }
            return this
        }

        fun setDiagnosticOptions(diagnosticOptions: DiagnosticOptions?): Builder {
            diagnosticOptions?.let {
                this.diagnosticOptions = it
            }
            return this
        }

        fun setLogLevel(value: Log.Level?): Builder {
            value?.let {
                this.logLevel = it
            }
            return this
        }

        // Lets callers pass an Activity; only its Application is kept.
        constructor(activity: Activity, accountCode: String) : this(activity.application, accountCode)
    }

    inner class VideoBuilder {

        private var identifier = "default"
        private var options = VideoOptions()
        private var playerAdapter: PlayerAdapter<*>? = null
        private var adAdapter: AdAdapter<*>? = null

        /**
         * The lock on the plugin makes concurrent builds run one at a time, so two of them cannot
         * both miss the same duplicate. Player, ad and identifier clashes are resolved before the
         * new adapter is created.
         */
        fun build(): VideoAdapter {
            synchronized(this@UnifiedPlugin) {
                playerAdapter?.let {
                    val existingAdapter = verifyAdapterAlreadyExistsNotDestroyed(it)
                    if (existingAdapter != null) {
                        // The message tells apart reuse of the same adapter instance from a
                        // different adapter that wraps the same player.
                        val message = if (existingAdapter == playerAdapter) {
                            "Duplicate PlayerAdapter instance detected. " +
                                    "Instance already exists in an undestroyed VideoAdapter " +
                                    "(${existingAdapter.videoAdapter?.identifier})."
                        } else {
                            "Player instance in PlayerAdapter already exists in an undestroyed VideoAdapter " +
                                    "(${existingAdapter.videoAdapter?.identifier})."
                        } + " Destroying previous VideoAdapter instance."
                        Log.analytics.warn(message)
                        // Destroy is requested but not awaited; the old VideoAdapter stays in the
                        // list until a prune finds it destroyed.
                        existingAdapter.videoAdapter?.destroy()
                    }
                }
                adAdapter?.let {
                    val existingAdapter = verifyAdapterAlreadyExistsNotDestroyed(it)
                    if (existingAdapter != null) {
                        val message = if (existingAdapter == adAdapter) {
                            "Duplicate AdAdapter instance detected. " +
                                    "Instance already exists in an undestroyed VideoAdapter " +
                                    "(${existingAdapter.videoAdapter?.identifier})."
                        } else {
                            "Player instance in AdAdapter already exists in an undestroyed VideoAdapter " +
                                    "(${existingAdapter.videoAdapter?.identifier})."
                        } + " Destroying previous VideoAdapter instance."
                        Log.analytics.warn(message)
                        existingAdapter.videoAdapter?.destroy()
                    }
                }
                // The identifier defaults to "default", so two builds without setIdentifier
                // replace each other.
                val existingVideoAdapter = videoAdapters.firstOrNull {
                    it.identifier == identifier && !it.isDestroyed
                }
                if (existingVideoAdapter != null) {
                    Log.analytics.warn("Duplicate VideoAdapter identifier detected. Destroying previous VideoAdapter instance.")
                    existingVideoAdapter.destroy()
                }
                // A missing adapter is replaced by one with a null player that is left out of
                // diagnostics.
                val playerAdapter = this.playerAdapter ?: PlayerAdapter<Any>(null, null).apply {
                    ignoreInDiagnostics = true
                }
                val adAdapter = this.adAdapter ?: AdAdapter<Any>(null).apply {
                    ignoreInDiagnostics = true
                }
                val videoAdapter = VideoAdapter(this@UnifiedPlugin, options, identifier, playerAdapter, adAdapter)
                // Pruning before the add drops adapters whose destroy has already finished,
                // including any just destroyed above.
                this@UnifiedPlugin.clearDestroyedVideos()
                videoAdapters.add(videoAdapter)
                return videoAdapter
            }
        }

        /**
         * Unlike the other setters, null here clears an adapter set earlier, and build then uses a
         * placeholder.
         */
        fun setAdAdapter(adAdapter: AdAdapter<*>?): VideoBuilder {
            this.adAdapter = adAdapter
            return this
        }

        fun setIdentifier(identifier: String?): VideoBuilder {
            identifier?.let {
                this.identifier = identifier
            }
            return this
        }

        fun setOptions(options: VideoOptions?): VideoBuilder {
            options?.let {
                this.options = it
            }
            return this
        }

        fun setPlayerAdapter(playerAdapter: PlayerAdapter<*>?): VideoBuilder {
            this.playerAdapter = playerAdapter
            return this
        }
    }
}
