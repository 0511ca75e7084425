/*
 * Reads and writes FastDataService.Response as a JSON object whose only known key, "q", holds the
 * FastDataConfig. The value itself goes through Moshi's FastDataConfig adapter. Reading skips any
 * other keys and throws when "q" is null or absent.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class FastDataService_ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FastDataService.Response>() {
    /**
     * Lets selectName report "q" as index 0 without building name strings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("q")

    private val fastDataConfigAdapter: JsonAdapter<FastDataConfig> = moshi.adapter(FastDataConfig::class.java, emptySet(), "config")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FastDataService.Response").append(')')
    }

    override fun fromJson(reader: JsonReader): FastDataService.Response {
        var config: FastDataConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> config = fastDataConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "q", reader)
                -1 -> {
                    // Unknown names give -1. Skipping both the name and its value keeps the reader
                    // aligned, so {"x":1,"q":{...}} still parses.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If "q" never appeared, missingProperty throws, and FastDataService's runCatching turns
        // this into the base config.
        return FastDataService.Response(
            config = config ?: throw Util.missingProperty("config", "q", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FastDataService.Response?) {
        if (value_ == null) {
            // Null top-level values are rejected, and the message points callers to nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("q")
        fastDataConfigAdapter.toJson(writer, value_.config)
        writer.endObject()
    }
}
