/*
 * Receives the outcome of an asynchronous request, tagged with the URL it targeted.
 */
package com.npaw.analytics.core.data.remote

public interface HttpClientCallback {
    public fun onResponse(url: String, response: String)
    public fun onFailure(url: String, error: Throwable)
}
