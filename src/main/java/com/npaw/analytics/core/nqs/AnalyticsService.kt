/*
 * Declares how an event is handed off for sending, with params, callbacks and body optional.
 */
package com.npaw.analytics.core.nqs

interface AnalyticsService {
    fun send(
        event: String,
        extraParams: Map<String, String> = emptyMap(),
        onSuccessCallback: () -> Unit = {},
        onFailCallback: () -> Unit = {},
        body: String? = null,
    )
}
