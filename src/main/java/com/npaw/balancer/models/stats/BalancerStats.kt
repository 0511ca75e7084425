/*
 * Immutable snapshot classes. CdnLoader holds one Cdn record per CDN, and P2p holds the peer-side
 * totals with its FailedRequests breakdown. Every field has a zero or null default, so a producer
 * fills in only what it tracks.
 */
package com.npaw.balancer.models.stats

/**
 * Cumulative balancer counters at one moment; pings send the difference between two of them.
 */
data class BalancerStats(
    val cdnStats: CdnLoader,
    val p2pStats: P2p = P2p(),
) {
    /**
     * The inactive list is empty unless one is given.
     */
    data class CdnLoader(
        val activeCdnList: List<Cdn>,
        val inactiveCdnList: List<Cdn> = emptyList(),
    )

    /**
     * CdnProvider.stats fills this with banned false, both ban counts 0 and the latency fields
     * null. The bandwidth bounds stay null until a video response with a positive time has been
     * seen.
     */
    data class Cdn(
        val provider: String,
        val name: String,
        val banned: Boolean = false,
        val lastDownloadedOriginalSegmentURL: String? = null,
        val bannedCount: Int = 0,
        val unbannedCount: Int = 0,
        val responseTimeMilliseconds: Long = 0,
        val responseBodyBytes: Long = 0,
        val responseCount: Int = 0,
        val videoResponseTimeMilliseconds: Long = 0,
        val videoResponseBodyBytes: Long = 0,
        val videoResponseCount: Int = 0,
        val cacheHitResponseCount: Int = 0,
        val cacheMissResponseCount: Int = 0,
        val errors: Int = 0,
        val minimumBandwidthBitsPerSecond: Double? = null,
        val maximumBandwidthBitsPerSecond: Double? = null,
        val minimumLatencyMilliseconds: Long? = null,
        val averageLatencyMilliseconds: Double? = null,
        val maximumLatencyMilliseconds: Long? = null,
    )

    /**
     * A total plus the absent, timeout and error counts, all starting at 0.
     */
    data class FailedRequests(val total: Int = 0, val absent: Int = 0, val timeout: Int = 0, val error: Int = 0)

    /**
     * provider and name default to P2P, so this record is labelled the same way a CDN entry is.
     */
    data class P2p(
        val provider: String = "P2P",
        val name: String = "P2P",
        val lastDownloadedOriginalSegmentURL: String? = null,
        val responseTimeMilliseconds: Long = 0,
        val responseBodyBytes: Long = 0,
        val responseCount: Int = 0,
        val videoResponseTimeMilliseconds: Long = 0,
        val videoResponseBodyBytes: Long = 0,
        val videoResponseCount: Int = 0,
        val minimumBandwidthBitsPerSecond: Double? = null,
        val maximumBandwidthBitsPerSecond: Double? = null,
        val minimumLatencyMilliseconds: Long? = null,
        val averageLatencyMilliseconds: Double? = null,
        val maximumLatencyMilliseconds: Long? = null,
        val activePeers: Int = 0,
        val totalPeers: Int = 0,
        val uploadedTimeMilliseconds: Long = 0,
        val uploadedBytes: Long = 0,
        val uploadedSegments: Int = 0,
        val failedRequests: FailedRequests = FailedRequests(),
        val discardedUploadedSegment: Int = 0,
        val discardedUploadedBytes: Long = 0,
        val discardedDownloadedBytes: Long = 0,
    )
}
