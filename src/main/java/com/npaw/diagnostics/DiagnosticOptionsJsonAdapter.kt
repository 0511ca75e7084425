/*
 * Converts DiagnosticOptions to and from a JSON object with three boolean flags and a "timeout"
 * number. Reading matches each name to its slot, refuses explicit nulls at once and skips unknown
 * names. After the object closes, it requires all four values before building the options. Writing
 * emits the four keys in the same order, and the JSON key "timeout" maps to the
 * reportTriggerTimeoutMilliseconds property in both directions.
 */
package com.npaw.diagnostics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiagnosticOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticOptions>() {
    /**
     * Positions here are the indices selectName returns, 0 to 3, so reordering the names would
     * route values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "proBalancerEnabled",
        "videoAnalyticsEnabled",
        "adAnalyticsEnabled",
        "timeout"
    )

    /**
     * Shared by all three flags, on read and on write.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "proBalancerEnabled")

    /**
     * Reads and writes the "timeout" value as a Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "reportTriggerTimeoutMilliseconds")

    override fun fromJson(reader: JsonReader): DiagnosticOptions {
        reader.beginObject()
        var proBalancerEnabled: Boolean? = null
        var videoAnalyticsEnabled: Boolean? = null
        var adAnalyticsEnabled: Boolean? = null
        // Each slot stays null until its key is seen, so null afterwards means the key was absent.
        // A repeated key keeps its last value.
        var reportTriggerTimeoutMilliseconds: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names, such as a future flag, are skipped with their value instead
                    // of failing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    proBalancerEnabled = booleanAdapter.fromJson(reader)
                    if (proBalancerEnabled == null) {
                        throw Util.unexpectedNull("proBalancerEnabled", "proBalancerEnabled", reader)
                    }
                }
                1 -> {
                    videoAnalyticsEnabled = booleanAdapter.fromJson(reader)
                    if (videoAnalyticsEnabled == null) {
                        throw Util.unexpectedNull("videoAnalyticsEnabled", "videoAnalyticsEnabled", reader)
                    }
                }
                2 -> {
                    adAnalyticsEnabled = booleanAdapter.fromJson(reader)
                    if (adAnalyticsEnabled == null) {
                        throw Util.unexpectedNull("adAnalyticsEnabled", "adAnalyticsEnabled", reader)
                    }
                }
                3 -> {
                    reportTriggerTimeoutMilliseconds = longAdapter.fromJson(reader)
                    if (reportTriggerTimeoutMilliseconds == null) {
                        // The error names both the property and the JSON key, which differ only
                        // for the timeout.
                        throw Util.unexpectedNull(
                            "reportTriggerTimeoutMilliseconds",
                            "timeout",
                            reader
                        )
                    }
                }
                else -> continue
            }
        }
        reader.endObject()
        // Missing keys are checked in a fixed order, proBalancerEnabled, videoAnalyticsEnabled,
        // adAnalyticsEnabled, then timeout, and the first absent one throws.
        return if (proBalancerEnabled == null) {
            throw Util.missingProperty("proBalancerEnabled", "proBalancerEnabled", reader)
        } else {
            when {
                videoAnalyticsEnabled == null -> {
                    throw Util.missingProperty(
                        "videoAnalyticsEnabled",
                        "videoAnalyticsEnabled",
                        reader
                    )
                }
                adAnalyticsEnabled == null -> {
                    throw Util.missingProperty(
                        "adAnalyticsEnabled",
                        "adAnalyticsEnabled",
                        reader
                    )
                }
                else -> {
                    if (reportTriggerTimeoutMilliseconds == null) {
                        throw Util.missingProperty(
                            "reportTriggerTimeoutMilliseconds",
                            "timeout",
                            reader
                        )
                    }
                    // For
                    // {"proBalancerEnabled":true,"videoAnalyticsEnabled":false,"adAnalyticsEnabled":true,"timeout":5000}
                    // this builds DiagnosticOptions(true, false, true, 5000).
                    DiagnosticOptions(
                        proBalancerEnabled,
                        videoAnalyticsEnabled,
                        adAnalyticsEnabled,
                        reportTriggerTimeoutMilliseconds
                    )
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticOptions?) {
        if (value_ == null) {
            // Null values are refused, so writing null needs the nullSafe() wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("proBalancerEnabled")
        booleanAdapter.toJson(writer, value_.proBalancerEnabled)
        writer.name("videoAnalyticsEnabled")
        booleanAdapter.toJson(writer, value_.videoAnalyticsEnabled)
        writer.name("adAnalyticsEnabled")
        booleanAdapter.toJson(writer, value_.adAnalyticsEnabled)
        // The property goes out under "timeout", the same key fromJson reads, so the output can be
        // read back.
        writer.name("timeout")
        longAdapter.toJson(writer, value_.reportTriggerTimeoutMilliseconds)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(39) { append("GeneratedJsonAdapter(DiagnosticOptions)") }
    }
}
