/*
 * Converts Parser.Cache to and from a JSON object with optional "hit" and "miss" keys, each
 * holding a Parser.StringMatcher. Reading walks the object's names, hands each known value to the
 * shared matcher adapter and builds the Cache at the end. Writing emits both keys in a fixed
 * order.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Parser_CacheJsonAdapter(moshi: Moshi) : JsonAdapter<Parser.Cache>(){
   /**
    * Order matters here: selectName returns 0 for "hit" and 1 for "miss", and these indices match
    * the when branches below.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("hit", "miss")

   private val nullableStringMatcherAdapter: JsonAdapter<Parser.StringMatcher?> = moshi.adapter(Parser.StringMatcher::class.java, emptySet(),
      "hitMatcher")

   override fun fromJson(reader: JsonReader): Parser.Cache {
      reader.beginObject()
      var hitMatcher: Parser.StringMatcher? = null
      var missMatcher: Parser.StringMatcher? = null
      while(reader.hasNext()) {
         when(reader.selectName(options)) {
            -1 -> {
               // An unknown name, for example "ttl", is skipped together with its value, so the
               // loop stays aligned on the next name.
               reader.skipName()
               reader.skipValue()
               continue
            }
            0 -> hitMatcher = nullableStringMatcherAdapter.fromJson(reader)
            1 -> missMatcher = nullableStringMatcherAdapter.fromJson(reader)
            else -> continue
         }
      }
      reader.endObject()

      // Absent keys leave their matcher null, so {} yields Cache(null, null). A repeated key keeps
      // its last value.
      return Parser.Cache(hitMatcher, missMatcher)
   }

   override fun toJson(writer: JsonWriter, value_: Parser.Cache?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("hit")
      nullableStringMatcherAdapter.toJson(writer, value_.hitMatcher)
      writer.name("miss")
      nullableStringMatcherAdapter.toJson(writer, value_.missMatcher)
      writer.endObject()
   }

   override fun toString(): String {
      return buildString(34) { append("GeneratedJsonAdapter(Parser.Cache)") }
   }
}
