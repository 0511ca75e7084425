/*
 * Shared Moshi with the balancer ping adapter and string-matcher factory, plus reified helpers
 * that find adapters by type.
 */
package com.npaw.extensions

import com.npaw.balancer.analytics.BalancerPingJsonAdapter
import com.npaw.balancer.models.cdn.parserStringMatcherJsonAdapterFactory

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

internal val MOSHI = Moshi.Builder()
    .add(BalancerPingJsonAdapter())
    .add(parserStringMatcherJsonAdapterFactory)
    .build()

@OptIn(ExperimentalStdlibApi::class)
internal inline fun <reified T> Moshi.fromJsonOrNull(json: String) = try {
    adapter<T>().fromJson(json)
} catch (error: Throwable) {
    null
}

@OptIn(ExperimentalStdlibApi::class)
internal inline fun <reified T> Moshi.toJson(data: T) = adapter<T>().toJson(data)
