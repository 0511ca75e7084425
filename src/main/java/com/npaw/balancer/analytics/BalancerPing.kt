/*
 * Turns two successive balancer statistics snapshots into a ping of per-interval changes and
 * renders it as JSON text. BalancerPing.from is the entry point. It passes the previous and
 * current CDN loader stats to Cdn.fromList and the P2P stats to P2p.from, then drops the P2P part
 * when it equals a bare placeholder. Each counter is the current value minus the previous one, and
 * a missing previous snapshot counts as zero, so the first ping carries totals. The object keeps
 * no state between calls, so the caller has to supply the previous snapshot each time.
 */
package com.npaw.balancer.analytics

import com.npaw.balancer.models.stats.BalancerStats
import com.npaw.extensions.MOSHI
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds one ping: CDN entries keyed by provider, plus an optional P2P entry that is null when
 * BalancerPing.from finds it empty.
 */
internal data class BalancerPing(
    val cdns: Map<String, Cdn>,
    val p2p: P2p?
) {

    /**
     * Returns the JSON form instead of the data-class default, so logging a ping or concatenating
     * it into a string yields the serialized payload. Each call fetches an adapter from MOSHI and
     * serializes again.
     */
    override fun toString(): String = MOSHI.adapter(BalancerPing::class.java).toJson(this)

    @JsonClass(generateAdapter = true)
    data class Cdn(
        val provider: String,
        @Json(name = "profile_name") val name: String,
        @Json(name = "is_banned") val isBanned: Boolean,
        @Json(name = "is_active") val isActive: Boolean,
        @Json(name = "resource") val lastDownloadedVideoOriginalUrl: String? = null,
        @Json(name = "banned") val bannedCount: Int? = null,
        @Json(name = "unbanned") val unbannedCount: Int? = null,
        @Json(name = "time") val responseTimeMilliseconds: Long? = null,
        @Json(name = "downloaded_bytes") val responseBodyBytes: Long? = null,
        @Json(name = "downloaded_chunks") val responseCount: Int? = null,
        @Json(name = "response_time") val averageResponseTimeMilliseconds: Double? = null,
        @Json(name = "video_time") val videoResponseTimeMilliseconds: Long? = null,
        @Json(name = "video_downloaded_bytes") val videoResponseBodyBytes: Long? = null,
        @Json(name = "video_downloaded_chunks") val videoResponseCount: Int? = null,
        @Json(name = "cache_hit_chunks") val cacheHitResponseCount: Int? = null,
        @Json(name = "cache_miss_chunks") val cacheMissResponseCount: Int? = null,
        val errors: Int? = null,
        @Json(name = "min_bandwidth") val minimumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "max_bandwidth") val maximumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "min_ping_time") val minimumLatencyMilliseconds: Long? = null,
        @Json(name = "avg_ping_time") val averageLatencyMilliseconds: Double? = null,
        @Json(name = "max_ping_time") val maximumLatencyMilliseconds: Long? = null,
    ) {
        // fromList keys its result by provider. Inactive CDNs get only identity fields, with both
        // flags false. Active CDNs get deltas against the entry with the same provider in the
        // previous snapshot, or against zero when that provider or the whole previous snapshot is
        // absent.
        companion object Factory {
            // Values are deltas against the previous stats; a zero delta is reported as null.
            fun fromList(
                lastCdnLoaderStats: BalancerStats.CdnLoader?,
                cdnLoaderStats: BalancerStats.CdnLoader
            ): Map<String, Cdn> {
                // Null when there is no previous snapshot, which makes every lastCdn below null.
                // If a list holds the same provider twice, associateBy keeps the last one.
                val lastCdnProviders = lastCdnLoaderStats?.activeCdnList?.associateBy { it.provider }
                // Only the active list is used for deltas; providers from the inactive list never
                // get statistics.
                val cdnProviders = cdnLoaderStats.activeCdnList.associateBy { it.provider }
                // Inactive entries carry no statistics and are marked neither banned nor active.
                val bannedCdnProviders =
                    cdnLoaderStats.inactiveCdnList
                        .map { Cdn(
                            provider = it.provider,
                            name = it.name,
                            isBanned = false,
                            isActive = false,
                        ) }
                        .associateBy { it.provider }
                // Map plus lets the right operand win on equal keys. So when a provider is in both
                // the inactive and the active list, the active entry with its statistics replaces
                // the inactive one.
                return bannedCdnProviders + cdnProviders.mapValues {
                    // A provider that was not active in the previous snapshot has no lastCdn, so
                    // its full cumulative values are sent as the delta.
                    val lastCdn = lastCdnProviders?.get(it.key)
                    val cdn = it.value
                    // Counters become current minus previous. For example, bannedCount 3 now and 1
                    // before gives 2, while 3 and 3 gives null, and a counter that went down gives
                    // a negative value. averageResponseTimeMilliseconds is the change in the
                    // running average, not this interval's average: 1000 ms over 10 responses
                    // (100.0) against 400 ms over 5 (80.0) gives 20.0. A responseCount of zero
                    // counts as an average of 0.0, because dividing would yield NaN or infinity.
                    // lastDownloadedVideoOriginalUrl is copied, not diffed.
                    Cdn(
                        provider = cdn.provider,
                        name = cdn.name,
                        isBanned = cdn.banned,
                        isActive = true,
                        lastDownloadedVideoOriginalUrl = cdn.lastDownloadedOriginalSegmentURL,
                        bannedCount = (cdn.bannedCount - (lastCdn?.bannedCount ?: 0))
                            .takeIf { it != 0 },
                        unbannedCount = (cdn.unbannedCount - (lastCdn?.unbannedCount ?: 0))
                            .takeIf { it != 0 },
                        responseTimeMilliseconds = (cdn.responseTimeMilliseconds - (lastCdn?.responseTimeMilliseconds ?: 0))
                            .takeIf { it != 0L },
                        responseBodyBytes = (cdn.responseBodyBytes - (lastCdn?.responseBodyBytes ?: 0))
                            .takeIf { it != 0L },
                        responseCount = (cdn.responseCount - (lastCdn?.responseCount ?: 0))
                            .takeIf { it != 0 },
                        averageResponseTimeMilliseconds = (cdn.run { if (responseCount == 0) 0.0 else responseTimeMilliseconds.toDouble() / responseCount } -
                            (lastCdn?.run { if (responseCount == 0) 0.0 else responseTimeMilliseconds.toDouble() / responseCount } ?: 0.0))
                            .takeIf { it != 0.0 },
                        videoResponseTimeMilliseconds = (cdn.videoResponseTimeMilliseconds - (lastCdn?.videoResponseTimeMilliseconds ?: 0))
                            .takeIf { it != 0L },
                        videoResponseBodyBytes = (cdn.videoResponseBodyBytes - (lastCdn?.videoResponseBodyBytes ?: 0))
                            .takeIf { it != 0L },
                        videoResponseCount = (cdn.videoResponseCount - (lastCdn?.videoResponseCount ?: 0))
                            .takeIf { it != 0 },
                        cacheHitResponseCount = (cdn.cacheHitResponseCount - (lastCdn?.cacheHitResponseCount ?: 0))
                            .takeIf { it != 0 },
                        cacheMissResponseCount = (cdn.cacheMissResponseCount - (lastCdn?.cacheMissResponseCount ?: 0))
                            .takeIf { it != 0 },
                        errors = (cdn.errors - (lastCdn?.errors ?: 0))
                            .takeIf { it != 0 },
                        minimumBandwidthBitsPerSecond = cdn.minimumBandwidthBitsPerSecond?.let {
                            // These stats fields are nullable. A null current value gives null
                            // whatever came before. A null previous value counts as zero, so the
                            // whole current value is sent. For example, previous 2,000,000 and
                            // current 1,500,000 gives -500,000.0.
                            it.toDouble() - (lastCdn?.minimumBandwidthBitsPerSecond?: 0.0)
                        }?.takeIf { it != 0.0 },
                        maximumBandwidthBitsPerSecond = cdn.maximumBandwidthBitsPerSecond?.let {
                            it.toDouble() - (lastCdn?.maximumBandwidthBitsPerSecond ?: 0.0)
                        }?.takeIf { it != 0.0 },
                        minimumLatencyMilliseconds = cdn.minimumLatencyMilliseconds?.let {
                            // Same rule as the bandwidth fields, but in Long: previous 40 ms and
                            // current 40 ms gives 0, which becomes null.
                            it.toLong() - (lastCdn?.minimumLatencyMilliseconds ?: 0L)
                        }?.takeIf { it != 0L },
                        averageLatencyMilliseconds = cdn.averageLatencyMilliseconds?.let {
                            it.toDouble() - (lastCdn?.averageLatencyMilliseconds ?: 0.0)
                        }?.takeIf { it != 0.0 },
                        maximumLatencyMilliseconds = cdn.maximumLatencyMilliseconds?.let {
                            it.toLong() - (lastCdn?.maximumLatencyMilliseconds ?: 0L)
                        }?.takeIf { it != 0L },
                    )
                }
            }
        }
    }

    /**
     * Same layout as Cdn, plus upload, peer, failed-request and discarded-data fields. Every field
     * except provider and name defaults to null, and the placeholder comparison in
     * BalancerPing.from relies on that.
     */
    @JsonClass(generateAdapter = true)
    data class P2p(
        val provider: String,
        @Json(name = "profile_name") val name: String,
        @Json(name = "resource") val lastDownloadedVideoOriginalUrl: String? = null,
        @Json(name = "time") val responseTimeMilliseconds: Long? = null,
        @Json(name = "downloaded_bytes") val responseBodyBytes: Long? = null,
        @Json(name = "downloaded_chunks") val responseCount: Int? = null,
        @Json(name = "uploaded_time") val uploadedTimeMilliseconds: Long? = null,
        @Json(name = "uploaded_bytes") val uploadedBytes: Long? = null,
        @Json(name = "uploaded_chunks") val uploadedCount: Int? = null,
        @Json(name = "response_time") val averageResponseTimeMilliseconds: Double? = null,
        @Json(name = "video_time") val videoResponseTimeMilliseconds: Long? = null,
        @Json(name = "video_downloaded_bytes") val videoResponseBodyBytes: Long? = null,
        @Json(name = "video_downloaded_chunks") val videoResponseCount: Int? = null,
        @Json(name = "min_bandwidth") val minimumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "max_bandwidth") val maximumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "min_ping_time") val minimumLatencyMilliseconds: Long? = null,
        @Json(name = "avg_ping_time") val averageLatencyMilliseconds: Double? = null,
        @Json(name = "max_ping_time") val maximumLatencyMilliseconds: Long? = null,
        @Json(name = "active_peers") val activePeers: Int? = null,
        val peers: Int? = null,
        val errors: Int? = null,
        @Json(name = "missed_downloaded_chunks") val missedDownloadedChunks: Int? = null,
        @Json(name = "timeout_errors") val timeoutErrors: Int? = null,
        @Json(name = "other_errors") val otherErrors: Int? = null,
        @Json(name = "late_uploaded_chunks") val discardedUploadedChunks: Int? = null,
        @Json(name = "late_uploaded_bytes") val discardedUploadedBytes: Long? = null,
        @Json(name = "late_downloaded_bytes") val discardedDownloadedBytes: Long? = null,
    ) {
        // Most fields diff the stats field of the same name, but a few differ. peers comes from
        // totalPeers and uploadedCount from uploadedSegments. errors, missedDownloadedChunks,
        // timeoutErrors and otherErrors come from the total, absent, timeout and error counts of
        // failedRequests. discardedUploadedChunks comes from discardedUploadedSegment. The average
        // response time uses the same zero-count guard as the CDN entries.
        companion object Factory {
            // Values are deltas against the previous stats; a zero delta is reported as null.
            fun from(
                lastP2pStats: BalancerStats.P2p?,
                p2pStats: BalancerStats.P2p
            ): P2p = P2p(
                provider = p2pStats.provider,
                name = p2pStats.name,
                lastDownloadedVideoOriginalUrl = p2pStats.lastDownloadedOriginalSegmentURL,
                responseTimeMilliseconds = (p2pStats.responseTimeMilliseconds - (lastP2pStats?.responseTimeMilliseconds ?: 0))
                    .takeIf { it != 0L },
                responseBodyBytes = (p2pStats.responseBodyBytes - (lastP2pStats?.responseBodyBytes ?: 0))
                    .takeIf { it != 0L },
                responseCount = (p2pStats.responseCount - (lastP2pStats?.responseCount ?: 0))
                    .takeIf { it != 0 },
                averageResponseTimeMilliseconds = (p2pStats.run { if (responseCount == 0) 0.0 else responseTimeMilliseconds.toDouble() / responseCount } -
                    (lastP2pStats?.run { if (responseCount == 0) 0.0 else responseTimeMilliseconds.toDouble() / responseCount } ?: 0.0))
                    .takeIf { it != 0.0 },
                videoResponseTimeMilliseconds = (p2pStats.videoResponseTimeMilliseconds - (lastP2pStats?.videoResponseTimeMilliseconds ?: 0))
                    .takeIf { it != 0L },
                videoResponseBodyBytes = (p2pStats.videoResponseBodyBytes - (lastP2pStats?.videoResponseBodyBytes ?: 0))
                    .takeIf { it != 0L },
                videoResponseCount = (p2pStats.videoResponseCount - (lastP2pStats?.videoResponseCount ?: 0))
                    .takeIf { it != 0 },
                minimumBandwidthBitsPerSecond = p2pStats.minimumBandwidthBitsPerSecond?.let {
                    // As with CDN entries, a null current value stays null and a null previous
                    // value counts as zero.
                    it.toDouble() - (lastP2pStats?.minimumBandwidthBitsPerSecond ?: 0.0)
                }?.takeIf { it != 0.0 },
                maximumBandwidthBitsPerSecond = p2pStats.maximumBandwidthBitsPerSecond?.let {
                    it.toDouble() - (lastP2pStats?.maximumBandwidthBitsPerSecond ?: 0.0)
                }?.takeIf { it != 0.0 },
                minimumLatencyMilliseconds = p2pStats.minimumLatencyMilliseconds?.let {
                    it.toLong() - (lastP2pStats?.minimumLatencyMilliseconds ?: 0L)
                }?.takeIf { it != 0L },
                averageLatencyMilliseconds = p2pStats.averageLatencyMilliseconds?.let {
                    it.toDouble() - (lastP2pStats?.averageLatencyMilliseconds ?: 0.0)
                }?.takeIf { it != 0.0 },
                maximumLatencyMilliseconds = p2pStats.maximumLatencyMilliseconds?.let {
                    it.toLong() - (lastP2pStats?.maximumLatencyMilliseconds ?: 0L)
                }?.takeIf { it != 0L },
                activePeers = (p2pStats.activePeers - (lastP2pStats?.activePeers ?: 0))
                    .takeIf { it != 0 },
                peers = (p2pStats.totalPeers - (lastP2pStats?.totalPeers ?: 0))
                    .takeIf { it != 0 },
                uploadedTimeMilliseconds = (p2pStats.uploadedTimeMilliseconds - (lastP2pStats?.uploadedTimeMilliseconds ?: 0))
                    .takeIf { it != 0L },
                uploadedBytes = (p2pStats.uploadedBytes - (lastP2pStats?.uploadedBytes ?: 0))
                    .takeIf { it != 0L },
                uploadedCount = (p2pStats.uploadedSegments - (lastP2pStats?.uploadedSegments ?: 0))
                    .takeIf { it != 0 },
                errors = (p2pStats.failedRequests.total - (lastP2pStats?.failedRequests?.total ?: 0))
                    .takeIf { it != 0 },
                missedDownloadedChunks = (p2pStats.failedRequests.absent - (lastP2pStats?.failedRequests?.absent ?: 0))
                    .takeIf { it != 0 },
                timeoutErrors = (p2pStats.failedRequests.timeout - (lastP2pStats?.failedRequests?.timeout ?: 0))
                    .takeIf { it != 0 },
                otherErrors = (p2pStats.failedRequests.error - (lastP2pStats?.failedRequests?.error ?: 0))
                    .takeIf { it != 0 },
                discardedUploadedChunks = (p2pStats.discardedUploadedSegment - (lastP2pStats?.discardedUploadedSegment ?: 0))
                    .takeIf { it != 0 },
                discardedUploadedBytes = (p2pStats.discardedUploadedBytes - (lastP2pStats?.discardedUploadedBytes ?: 0))
                    .takeIf { it != 0L },
                discardedDownloadedBytes = (p2pStats.discardedDownloadedBytes - (lastP2pStats?.discardedDownloadedBytes ?: 0))
                    .takeIf { it != 0L },
            )
        }
    }

    /**
     * Data-class equality decides the drop. The entry disappears only when provider and name are
     * both "P2P", there is no lastDownloadedVideoOriginalUrl and every delta is null. A different
     * provider or name, or any nonzero delta, keeps it. CDN entries are never filtered, so cdns is
     * empty only when both CDN lists of the current snapshot are empty.
     */
    companion object Factory {
        // A P2P entry without any changes is left out of the ping.
        fun from(
            lastBalancerStats: BalancerStats?,
            balancerStats: BalancerStats
        ): BalancerPing = BalancerPing(
            cdns = Cdn.fromList(lastBalancerStats?.cdnStats, balancerStats.cdnStats),
            p2p = P2p.from(lastBalancerStats?.p2pStats, balancerStats.p2pStats).takeIf { it != P2p("P2P", "P2P") }
        )
    }
}
