/*
 * Reads and writes Parser as a JSON object with one required "cache" field, passing its contents
 * to the Cache adapter obtained from Moshi. fromJson skips unknown keys and fails when cache is
 * null or absent. toJson always writes the cache field.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class ParserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Parser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cache")

  private val cacheAdapter: JsonAdapter<Parser.Cache> = moshi.adapter(Parser.Cache::class.java,
      emptySet(), "cache")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Parser").append(')') }

  public override fun fromJson(reader: JsonReader): Parser {
    var cache: Parser.Cache? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cache = cacheAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cache", "cache", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves cache null, which raises a missing-property error instead of building a
    // Parser.
    return Parser(
      cache = cache ?: throw Util.missingProperty("cache", "cache", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Parser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cache")
    cacheAdapter.toJson(writer, value_.cache)
    writer.endObject()
  }
}
