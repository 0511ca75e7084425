/*
 * Records analytics requests for one view at a time and, on report(), logs whether the video
 * player and ad integrations sent their expected events. registerAsSent adopts the view id of the
 * first request it sees while switching is allowed, then keeps only requests of that view.
 * report() filters the kept requests by that view and runs the player and ad checks through
 * testAnalytics according to the diagnostic options. It then re-enables switching and drops the
 * requests it used. The hasReported flag limits report() to producing output once per instance.
 */
package com.npaw.diagnostics

import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.video.VideoAdapter
import com.npaw.balancer.Balancer
import com.npaw.diagnostics.dsl.DiagnosticsTestScope
import com.npaw.diagnostics.dsl.Fail
import com.npaw.diagnostics.dsl.Pass
import com.npaw.diagnostics.dsl.Warn
import com.npaw.diagnostics.dsl.launchWithDiagnosticsLock
import com.npaw.diagnostics.dsl.runDiagnostics
import com.npaw.diagnostics.utils.prettyString
import java.util.Collections

const val PLAYER_EVENT_START = "start"
const val PLAYER_EVENT_STOP = "stop"
const val PLAYER_EVENT_JOIN = "joinTime"
const val PLAYER_EVENT_BUFFER = "bufferUnderrun"
const val PLAYER_EVENT_PING = "ping"
const val PLAYER_EVENT_SEEK = "seek"

const val PLAYER_EVENT_PAUSE = "pause"
const val PLAYER_EVENT_RESUME = "resume"
const val PLAYER_EVENT_ERROR = "error"

const val AD_EVENT_START = "adStart"
const val AD_EVENT_STOP = "adStop"
const val AD_EVENT_JOIN = "adJoin"
const val AD_EVENT_BUFFER = "adBufferUnderrun"
const val AD_EVENT_PAUSE = "adPause"
const val AD_EVENT_RESUME = "adResume"
const val AD_EVENT_BREAK_START = "adBreakStart"
const val AD_EVENT_BREAK_STOP = "adBreakStop"
const val AD_EVENT_QUARTILE = "adQuartile"
const val AD_EVENT_MANIFEST = "adManifest"
const val AD_EVENT_ERROR = "adError"

/**
 * Mandatory sets hold the events whose absence turns the second test into a warning.
 */
internal val mandatoryPlayerEvents: Set<String> = setOf(PLAYER_EVENT_START, PLAYER_EVENT_JOIN, PLAYER_EVENT_PING, PLAYER_EVENT_STOP)
internal val mandatoryAdEvents: Set<String> = setOf(AD_EVENT_START, AD_EVENT_MANIFEST, AD_EVENT_JOIN, AD_EVENT_STOP, AD_EVENT_BREAK_START, AD_EVENT_QUARTILE, AD_EVENT_BREAK_STOP)

/**
 * Considered sets decide which requests each diagnosis sees, and other event names are left out of
 * both.
 */
internal val consideredPlayerEvents: Set<String> = setOf(PLAYER_EVENT_START, PLAYER_EVENT_JOIN, PLAYER_EVENT_PING, PLAYER_EVENT_PAUSE, PLAYER_EVENT_RESUME,PLAYER_EVENT_SEEK, PLAYER_EVENT_BUFFER, PLAYER_EVENT_ERROR, PLAYER_EVENT_STOP)
internal val consideredAdEvents: Set<String> = setOf(AD_EVENT_START, AD_EVENT_MANIFEST, AD_EVENT_JOIN, AD_EVENT_STOP, AD_EVENT_BREAK_START, AD_EVENT_QUARTILE, AD_EVENT_BREAK_STOP, AD_EVENT_PAUSE, AD_EVENT_RESUME, AD_EVENT_BUFFER, AD_EVENT_ERROR)

/**
 * Parameters hidden from the Sent Events listing.
 */
internal val commonRequestParameters: Set<String> = setOf(
    "accountCode", "code", "sessionRoot",
    "pluginVersion", "pingTime", "timemark",
    "triggeredEvents"
)


class VideoDiagnostics(
    private val videoAdapter: VideoAdapter,
    private val defaultDiagnosticOptions: DiagnosticOptions,
    private val balancer: Balancer
) {

    // The view whose requests are kept, null until the first request is adopted.
    @Volatile
    internal var activeViewId: Long? = null

    @Volatile
    private var hasReported: Boolean = false

    // While true, the next request with a different view id becomes the active view.
    @Volatile
    internal var switchActiveViewId = true
    // Requests of the active view, added by registerAsSent and pruned by report().
    internal val sentRequests = Collections.synchronizedList(mutableListOf<RequestData>())

    internal suspend fun DiagnosticsTestScope.testAnalytics(
        requests: List<RequestData>,
        mandatoryEvents: Set<String>
    ) {
        // Per-event counts, for example {start=1, ping=4}, feed both tests.
        val requestsCountByEvent = requests.groupingBy { it.event }.eachCount()
        test("Any event sent to server") {
            if (requests.isNotEmpty()) Pass("YES - Sent events: (${requestsCountByEvent.prettyString()})")
            else Fail("NO")
        }
        test("All mandatory events sent to server") {
            val missing = mandatoryEvents - requestsCountByEvent.keys
            if (missing.isEmpty()) Pass("YES")
            else Warn("NO - Missing mandatory events: (${missing.joinToString(", ")})")
        }

        if (requests.isNotEmpty()) {
            logInfo("Sent Events:")
            // Pads event names to the longest one so the parameter columns line up.
            val maxLength = requests.maxOf { it.event.length }
            requests.forEach {
                val event = it.event.padEnd(maxLength)
                val params = it.params
                    .filter { (key, _) -> key !in commonRequestParameters }
                    .prettyString(" | ")
                logInfo("  $event\t\t$params")
            }
        }
    }

    internal fun registerAsSent(requestData: RequestData) {
        launchWithDiagnosticsLock {
            val viewId = requestData.viewId
            // Only the first request after switching is enabled picks the view. For example,
            // requests from views 7, 7, 9 keep view 7 and drop the one from 9.
            if (switchActiveViewId && activeViewId != viewId) {
                switchActiveViewId = false
                activeViewId = viewId
            }
            if (activeViewId == viewId) sentRequests += requestData
        }
    }

    fun report() {
        runDiagnostics {
            // Requests are filtered before the checks below, so only the active view's requests
            // are reported and later removed.
            val requests = sentRequests.filter { it.viewId == activeViewId }
            val options =
                balancer.currentSettings.diagnosticTool ?: defaultDiagnosticOptions
            // Only the first call produces output. The flag is set before the view check, so a
            // call that stops there still uses it up.
            if (hasReported) return@runDiagnostics
            hasReported = true
            // Stops without output when a view id is set while switching is still allowed.
            if (activeViewId != null && switchActiveViewId) return@runDiagnostics

            // The version is preferred over the name, with a fixed label when both are null.
            val playerVersion = videoAdapter.playerAdapter.run {
                getPlayerVersion() ?: getPlayerName() ?: "Unknown Player"
            }
            val adVersion = videoAdapter.adAdapter.run {
                this.getPlayerVersion() ?: getPlayerName() ?: "Unknown Player"
            }

            if (options.videoAnalyticsEnabled) {
                if (videoAdapter.playerAdapter.ignoreInDiagnostics) {
                    logInfo("--------------------")
                    logWarning("Ignoring Player Analytics because it was not integrated")
                } else {
                    diagnose("$playerVersion | Video Player Analytics") {
                        testAnalytics(
                            requests = requests.filter { it.event in consideredPlayerEvents },
                            mandatoryEvents = mandatoryPlayerEvents
                        )
                    }
                }
            }
            if (options.adAnalyticsEnabled) {
                if (videoAdapter.adAdapter.ignoreInDiagnostics) {
                    logInfo("--------------------")
                    logWarning("Ignoring Ad Analytics because it was not integrated")
                } else {
                    diagnose("$adVersion | Ad Analytics") {
                        testAnalytics(
                            requests = requests.filter { it.event in consideredAdEvents },
                            mandatoryEvents = mandatoryAdEvents
                        )
                    }
                }
            }

            // Lets the next request choose a new view and removes the reported requests so they
            // are not counted again.
            switchActiveViewId = true
            sentRequests.removeAll(requests)
        }
    }
}
