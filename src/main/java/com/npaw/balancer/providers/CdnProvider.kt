/*
 * Accumulates one CDN's counters as responses and errors are registered, and copies them into a
 * BalancerStats.Cdn on demand. registerResponse, registerError and stats all lock this instance,
 * so a snapshot never sees a half-applied response. Video responses also update the video totals,
 * the last segment URL and the bandwidth range.
 */
package com.npaw.balancer.providers

import com.npaw.balancer.models.api.CdnInfo
import com.npaw.balancer.models.stats.BalancerStats

/**
 * One CDN and the running totals of what it served.
 */
class CdnProvider(val info: CdnInfo) {
    val name: String get() = info.name

    /**
     * Readable from outside, but only this class's register methods change them.
     */
    var responseCount = 0; private set
    var errors = 0; private set
    var responseBodyBytes = 0L; private set
    private var responseTimeMilliseconds = 0L
    private var videoResponseCount = 0
    private var videoResponseBodyBytes = 0L
    private var videoResponseTimeMilliseconds = 0L
    private var cacheHitResponseCount = 0
    private var cacheMissResponseCount = 0
    private var lastDownloadedOriginalSegmentURL: String? = null
    private var minimumBandwidthBitsPerSecond: Double? = null
    private var maximumBandwidthBitsPerSecond: Double? = null

    @Synchronized
    internal fun registerResponse(url: String, isVideo: Boolean, bytes: Long, timeMilliseconds: Long, hit: Boolean?) {
        responseCount++
        responseBodyBytes += bytes
        responseTimeMilliseconds += timeMilliseconds
        if (isVideo) {
            videoResponseCount++
            videoResponseBodyBytes += bytes
            videoResponseTimeMilliseconds += timeMilliseconds
            lastDownloadedOriginalSegmentURL = url
            // A zero time would divide by zero, so such a response adds to the totals but not to
            // the bandwidth range.
            if (timeMilliseconds > 0) {
                // Bytes per millisecond times 8000 gives bits per second. For example, 500,000
                // bytes in 400 ms gives 500000 * 8000 / 400 = 10,000,000 bit/s.
                val bandwidth = bytes * 8000.0 / timeMilliseconds
                // A null bound falls back to the sample, so the first sample sets both min and
                // max.
                minimumBandwidthBitsPerSecond = minOf(minimumBandwidthBitsPerSecond ?: bandwidth, bandwidth)
                maximumBandwidthBitsPerSecond = maxOf(maximumBandwidthBitsPerSecond ?: bandwidth, bandwidth)
            }
        }
        // A null hit counts as neither a hit nor a miss.
        when (hit) {
            true -> cacheHitResponseCount++
            false -> cacheMissResponseCount++
            null -> Unit
        }
    }

    @Synchronized
    internal fun registerError() {
        errors++
    }

    @Synchronized
    internal fun stats() = BalancerStats.Cdn(
        provider = info.provider, name = name, banned = false, lastDownloadedOriginalSegmentURL = lastDownloadedOriginalSegmentURL,
        bannedCount = 0, unbannedCount = 0, responseTimeMilliseconds = responseTimeMilliseconds,
        responseBodyBytes = responseBodyBytes, responseCount = responseCount,
        videoResponseTimeMilliseconds = videoResponseTimeMilliseconds, videoResponseBodyBytes = videoResponseBodyBytes,
        videoResponseCount = videoResponseCount, cacheHitResponseCount = cacheHitResponseCount,
        cacheMissResponseCount = cacheMissResponseCount, errors = errors,
        minimumBandwidthBitsPerSecond = minimumBandwidthBitsPerSecond, maximumBandwidthBitsPerSecond = maximumBandwidthBitsPerSecond,
    )
}
