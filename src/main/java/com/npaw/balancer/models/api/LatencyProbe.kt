/*
 * Holds latency probe timings in milliseconds. Any field missing from JSON keeps its default.
 */
package com.npaw.balancer.models.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LatencyProbe(
        val callTimeoutMilliseconds: Long = 500,
        val timeBetweenCallsMilliseconds: Long = 1000,
        val timeBetweenBurstsMilliseconds: Long = 5000
)
