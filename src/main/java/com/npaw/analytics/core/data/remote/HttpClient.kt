/*
 * Sends HTTP requests asynchronously, taking either a parameter map or a raw body string, with
 * results passed to a callback.
 */
package com.npaw.analytics.core.data.remote

public interface HttpClient {
    public fun sendAsync(url: String, bodyParams: Map<String, String>?, callback: HttpClientCallback)
    public fun sendAsync(url: String, body: String?, callback: HttpClientCallback)
}
