/*
 * String helpers for null-safe length, metric wrapping, rendition labels and JSON-aware
 * conversion.
 */
package com.npaw.analytics.core.util

import com.npaw.extensions.MOSHI

import java.util.Locale

object StringUtil {

    fun length(cs: CharSequence?): Int = cs?.length ?: 0

    @JvmStatic
    fun formatMetrics(metrics: Map<String, Any>?): Map<String, Map<String, Any>>? {
        // Wraps each value, e.g. {bw=5} becomes {bw={value=5}}; null input gives null.
        return metrics?.mapValues { (_, value) ->
            mapOf("value" to value)
        }
    }

    fun rendition(height: Long, width: Long, bitrate: Double): String {
        return StringBuilder().apply {
            if (width > 0 && height > 0) {
                append("${width}x${height}")
            }
            if (bitrate > 0) {
                append("@")
                val bitrateStr = when {
                    bitrate < 1_000 -> String.format(Locale.US, "%.0fbps", bitrate)
                    bitrate < 1_000_000 -> String.format(Locale.US, "%.0fKbps", bitrate / 1_000)
                    else -> String.format(Locale.US, "%.2fMbps", bitrate / 1_000_000)
                }
                append(bitrateStr)
            }
        }.toString()
    }

    /**
     * Maps are serialized to JSON through the shared Moshi adapter; everything else uses its own
     * toString.
     */
    fun toString(value: Any): String {
        return when (value) {
            is Map<*, *> -> mapToJson(value)
            else -> value
        }.toString()
    }

    private fun mapToJson(map: Map<*, *>): String {
        val moshi = MOSHI.adapter(Map::class.java)
        return moshi.toJson(map)
    }
}
