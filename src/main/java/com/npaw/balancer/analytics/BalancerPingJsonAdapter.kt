/*
 * Moshi adapter pair that writes and reads BalancerPing by hand, so a null p2p is left out instead
 * of written as null. Moshi passes in the map and P2p delegate adapters as extra parameters, and
 * each method hands its nested values to them.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * A ping is {"cdns":{provider: cdn...},"p2p":{...}}; p2p is left out when it is null.
 */
internal class BalancerPingJsonAdapter {
    @ToJson
    fun toJson(
        writer: JsonWriter,
        ping: BalancerPing,
        cdnsAdapter: JsonAdapter<Map<String, BalancerPing.Cdn>>,
        p2pAdapter: JsonAdapter<BalancerPing.P2p>,
    ) {
        writer.beginObject()
        writer.name("cdns")
        cdnsAdapter.toJson(writer, ping.cdns)
        ping.p2p?.let {
            writer.name("p2p")
            p2pAdapter.toJson(writer, it)
        }
        writer.endObject()
    }

    @FromJson
    fun fromJson(
        reader: JsonReader,
        cdnsAdapter: JsonAdapter<Map<String, BalancerPing.Cdn>>,
        p2pAdapter: JsonAdapter<BalancerPing.P2p>,
    ): BalancerPing {
        var cdns: Map<String, BalancerPing.Cdn> = emptyMap()
        var p2p: BalancerPing.P2p? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order. Unknown keys are skipped, a missing or null cdns stays
            // an empty map, and a missing p2p stays null.
            when (reader.nextName()) {
                "cdns" -> cdns = cdnsAdapter.fromJson(reader) ?: emptyMap()
                "p2p" -> p2p = p2pAdapter.fromJson(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return BalancerPing(cdns, p2p)
    }
}
