/*
 * Converts Parser.RegexMatcher to and from a JSON object with two required string keys, "header"
 * and "pattern". Reading consumes names in any order through one shared string adapter and skips
 * unknown ones. It builds the matcher only after checking that both keys were present. Writing
 * emits both keys in a fixed order.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Parser_RegexMatcherJsonAdapter(moshi: Moshi) : JsonAdapter<Parser.RegexMatcher>(){
   private val options: JsonReader.Options = JsonReader.Options.of("header", "pattern")

   /**
    * One string adapter serves both fields, on read and on write.
    */
   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "header")

   override fun fromJson(reader: JsonReader): Parser.RegexMatcher {
      reader.beginObject()
      var header_: String? = null
      var pattern: String? = null
      while(reader.hasNext()) {
         when(reader.selectName(options)) {
            -1 -> {
               // An unrecognised name such as "flags" is skipped with its value, so it neither
               // fails nor reaches the matcher.
               reader.skipName()
               reader.skipValue()
               continue
            }
            0 -> {
               header_ = stringAdapter.fromJson(reader)
               if (header_ == null) {
                  throw Util.unexpectedNull("header_", "header", reader)
               }
            }
            1 -> {
               pattern = stringAdapter.fromJson(reader)
               if (pattern == null) {
                  throw Util.unexpectedNull("pattern", "pattern", reader)
               }
            }
            else -> continue
         }
      }
      reader.endObject()
      // Absent keys fail after endObject. {"header":"Server","pattern":"^x"} yields
      // RegexMatcher("Server", "^x"), and with a repeated key the last value wins.
      return if (header_ == null) {
         throw Util.missingProperty("header_", "header", reader)
      } else {
         if (pattern == null) {
            throw Util.missingProperty("pattern", "pattern", reader)
         }
         Parser.RegexMatcher(header_, pattern)
      }
   }

   override fun toJson(writer: JsonWriter, value_: Parser.RegexMatcher?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("header")
      stringAdapter.toJson(writer, value_.header)
      writer.name("pattern")
      stringAdapter.toJson(writer, value_.pattern)
      writer.endObject()
   }

   override fun toString(): String {
      return buildString(41) { append("GeneratedJsonAdapter(Parser.RegexMatcher)") }
   }
}
