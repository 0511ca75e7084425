/*
 * Builder extensions that set fixed timeouts and return the same builder, so calls chain.
 */
package com.npaw.extensions

import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

fun OkHttpClient.Builder.defaultConnectTimeout() = apply {
    connectTimeout(15, TimeUnit.SECONDS)
}

fun OkHttpClient.Builder.defaultReadTimeout() = apply {
    readTimeout(2, TimeUnit.SECONDS)
}
