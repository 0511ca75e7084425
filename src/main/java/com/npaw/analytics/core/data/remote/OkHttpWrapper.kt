/*
 * Sends requests through OkHttp. A parameter map is converted to a JSON object string and passed
 * to the string overload. That overload builds a request with the configured User-Agent and
 * enqueues it. A non-null body makes the request a JSON POST, and a null body leaves it a GET.
 * Results of enqueued calls reach the callback on OkHttp's threads, while request-building errors
 * reach it synchronously on the caller's thread.
 */
package com.npaw.analytics.core.data.remote

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

public class OkHttpWrapper(
    private val client: OkHttpClient,
    private val userAgent: String,
) : HttpClient {
    override fun sendAsync(url: String, bodyParams: Map<String, String>?, callback: HttpClientCallback) {
        // A null map gives a null body, so the request is sent as a GET.
        sendAsync(url, bodyParams?.let { JSONObject(it) }?.toString(), callback)
    }

    override fun sendAsync(url: String, body: String?, callback: HttpClientCallback) {
        try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .apply {
                    body?.let { post(it.toRequestBody("application/json".toMediaType())) }
                }
                .build()
            // Runs on OkHttp's dispatcher threads.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(url, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // Reads the whole body into memory as a string.
                        val responseBody: String? = response.body?.string()
                        if (responseBody != null) {
                            callback.onResponse(url, responseBody)
                        } else {
                            callback.onFailure(url, IOException("Response body is null"))
                        }
                    } catch (e: Exception) {
                        // This also catches exceptions thrown by callback.onResponse itself, so a
                        // failing handler is reported as a failure for the same URL.
                        callback.onFailure(url, e)
                    }
                }
            })
        } catch (e: Exception) {
            // Catches builder errors such as a malformed URL, which Request.Builder.url rejects
            // with IllegalArgumentException, before any network work starts.
            callback.onFailure(url, e)
        }
    }
}
