/*
 * Builds an analytics OkHttpClient from an existing client's builder, adding a verbose URL-logging
 * interceptor and the defaultReadTimeout and defaultConnectTimeout settings.
 */
package com.npaw.analytics.core.util.extensions

import com.npaw.extensions.Log
import com.npaw.extensions.defaultConnectTimeout
import com.npaw.extensions.defaultReadTimeout
import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal fun OkHttpClient.createAnalyticsOkHttpClient(): OkHttpClient =
    newBuilder().nqsLoggerInterceptor().defaultReadTimeout().defaultConnectTimeout().build()

// Logs the URL of every request sent to NQS.
fun OkHttpClient.Builder.nqsLoggerInterceptor(): OkHttpClient.Builder {
    return addInterceptor(Interceptor { chain ->
        val request = chain.request()
        Log.analytics.verbose("Sending to NQS: ${request.url}")
        // The request is passed on unchanged, so the interceptor only observes the call.
        chain.proceed(request)
    })
}
