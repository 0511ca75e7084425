/*
 * Links itself to its player and ad adapters at construction, so their fire* calls reach
 * sendEvent. sendEvent builds params from the player's current values and either stores the
 * request offline or posts it. startView makes a new view code and registers a ping keyed to this
 * instance, and stopView unregisters it. Views stored earlier are uploaded at construction when
 * offline mode is off, and destroy fires a stop and drops the ping and player listeners.
 */
package com.npaw.analytics.video

import com.npaw.UnifiedPlugin
import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.core.nqs.offline.OfflineRepositoryImpl
import com.npaw.analytics.video.ads.AdAdapter
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.diagnostics.VideoDiagnostics
import com.npaw.extensions.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * One video view: sends the events its adapters fire to NQS (or to the offline store), with the
 * values the player reports, and pings while the view runs.
 */
class VideoAdapter(
    private val plugin: UnifiedPlugin,
    val options: VideoOptions,
    val identifier: String,
    val playerAdapter: PlayerAdapter<*>,
    val adAdapter: AdAdapter<*>,
) {
    companion object {
        // View ids only grow, also across runs, so stored offline views never share an id.
        private val lastViewIndex = AtomicLong(System.currentTimeMillis())
    }

    @Volatile
    var isDestroyed = false
        private set

    val diagnostics = VideoDiagnostics(this, plugin.diagnosticOptions, plugin.balancer)

    private val offlineRepository = OfflineRepositoryImpl(plugin)

    /**
     * Null until the first startView, so buildParams leaves "code" out before then.
     */
    @Volatile
    private var viewCode: String? = null

    /**
     * The hashCode keeps two adapters with the same identifier from sharing one ping registration.
     */
    private val pingKey = "ping_${identifier}_${hashCode()}"

    val flagsState: FlagsState
        get() = playerAdapter.flagsState

    init {
        playerAdapter.videoAdapter = this
        adAdapter.videoAdapter = this
        if (!offlineRepository.isOfflineEnabled()) sendOfflineViews()
    }

    fun isLive(): Boolean = playerAdapter.isLive()

    internal fun startView() {
        // Example: token "abc" and a counter at 5000 give "abc_5001"; without a token the prefix
        // is "offline". Each start gets a new code.
        viewCode = "${plugin.core.token ?: "offline"}_${lastViewIndex.incrementAndGet()}"
        // The params lambda yields null when shouldStoreRequest says the ping belongs offline; the
        // second lambda hands diagnostics a freshly built copy of the ping.
        plugin.core.pushPeriodicDataFromCallback(pingKey, Services.PING, plugin.core.fastDataConfig.pingTimeMS, "POST",
            { buildParams(emptyMap()).takeUnless { offlineRepository.shouldStoreRequest(RequestData(it, null, Services.PING)) } },
            { diagnostics.registerAsSent(RequestData(buildParams(emptyMap()), null, Services.PING)) })
    }

    internal fun stopView() {
        plugin.core.unregisterPeriodicPush(pingKey)
    }

    private fun buildParams(extra: Map<String, String>): Map<String, String> {
        val core = plugin.core
        val player = playerAdapter
        val values = mapOf(
            "code" to viewCode, "sessionRoot" to core.token, "accountCode" to core.accountCode,
            "pluginVersion" to core.pluginVersion, "timemark" to core.timemark, "pingTime" to core.pingTime,
            "player" to player.getPlayerName(), "playerVersion" to player.getPlayerVersion(),
            "playhead" to player.getPlayhead(), "mediaDuration" to player.getDuration(),
            "rendition" to player.getRendition(), "bitrate" to player.getBitrate(),
            "throughput" to player.getThroughput(), "playrate" to player.getPlayRate(),
            "title" to player.getTitle(), "mediaResource" to player.getResource(),
            "live" to player.isLive(), "droppedFrames" to player.getDroppedFrames(),
            "fps" to player.getFramesPerSecond(), "latency" to player.getLatency(),
            "videoCodec" to player.getVideoCodec(), "audioCodec" to player.getAudioCodec(),
        )
        // Null values, such as a metric the player does not report, are dropped and the rest
        // become strings; extra is added last, so its keys override these.
        return values.filterValues { it != null }.mapValues { it.value.toString() } + extra
    }

    internal fun sendEvent(service: String, extra: Map<String, String>) {
        val requestData = RequestData(buildParams(extra), null, service)
        if (offlineRepository.shouldStoreRequest(requestData)) {
            // Stored in order, so a view's start is in offline mode before its next events.
            runBlocking { offlineRepository.storeRequest(requestData) }
            return
        }
        // A failed send is only logged; here it is neither retried nor stored.
        plugin.core.pushData(service, "POST", requestData.params,
            onSuccess = { diagnostics.registerAsSent(requestData) },
            onError = { Log.analytics.warn("Failed to send $service") })
    }

    /**
     * Sends each view stored while offline as one offlineEvents request under a new view code (in
     * place of the stored "[VIEW_CODE]" placeholders), and forgets it once sent.
     */
    private fun sendOfflineViews() = CoroutineScope(Dispatchers.IO).launch {
        offlineRepository.getAllOfflineRequest().forEach { request ->
            val code = "${plugin.core.token ?: "offline"}_${lastViewIndex.incrementAndGet()}"
            // Without a token, the new code itself stands in as sessionRoot.
            val params = mapOf("code" to code, "sessionRoot" to (plugin.core.token ?: code))
            // Only onSuccess removes the request, so a failed upload stays stored and is tried
            // again by the next adapter built with offline mode off.
            plugin.core.pushData(Services.OFFLINE_EVENTS, "POST", params, request.body?.replace("[VIEW_CODE]", code),
                onSuccess = { offlineRepository.removeOfflineRequest(request) })
        }
    }

    fun destroy() {
        if (isDestroyed) return
        playerAdapter.fireStop()
        // fireStop stops the ping only for a started view; this call also drops a ping that
        // fireError started before any start.
        stopView()
        playerAdapter.unregisterListeners()
        isDestroyed = true
    }
}
