/*
 * Diagnostics switches read by a Moshi-generated adapter; the JSON key "timeout" fills
 * reportTriggerTimeoutMilliseconds.
 */
package com.npaw.diagnostics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticOptions(
    val proBalancerEnabled: Boolean,
    val videoAnalyticsEnabled: Boolean,
    val adAnalyticsEnabled: Boolean,
    @Json(name = "timeout") val reportTriggerTimeoutMilliseconds: Long,
)
