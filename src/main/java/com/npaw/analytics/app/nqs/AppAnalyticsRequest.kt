/*
 * Immutable description of one request: its service, its parameters and its callbacks, which do
 * nothing by default.
 */
package com.npaw.analytics.app.nqs

internal data class AppAnalyticsRequest(
val service: String,
val params: Map<String, String?>,
val onSuccessCallback: () -> Unit = {},
val onFailCallback: () -> Unit = {}
)
