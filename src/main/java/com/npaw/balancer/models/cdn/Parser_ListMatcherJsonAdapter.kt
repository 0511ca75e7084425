/*
 * Converts Parser.ListMatcher to and from a JSON object whose "header" is a string and whose
 * "pattern" is a list of strings. Reading fills two locals as names appear, in any order. It
 * rejects explicit nulls on the spot and, after the object closes, rejects any key that never
 * appeared. Writing always emits header first, then pattern.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class Parser_ListMatcherJsonAdapter(moshi: Moshi) : JsonAdapter<Parser.ListMatcher>(){
   private val options: JsonReader.Options = JsonReader.Options.of("header", "pattern")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "header")

   // Adapter for a List<String> type
   private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "pattern")

   override fun fromJson(reader: JsonReader): Parser.ListMatcher {
      reader.beginObject()
      var header_: String? = null
      var pattern: List<String>? = null
      while(reader.hasNext()) {
         when(reader.selectName(options)) {
            -1 -> {
               reader.skipName()
               reader.skipValue()
               continue
            }
            0 -> {
               // A JSON null here, as in {"header": null}, fails at once with unexpectedNull
               // rather than waiting for the missing-key check.
               header_ = stringAdapter.fromJson(reader)
               if (header_ == null) {
                  throw Util.unexpectedNull("header_", "header", reader)
               }
            }
            1 -> {
               pattern = listOfStringAdapter.fromJson(reader)
               if (pattern == null) {
                  throw Util.unexpectedNull("pattern", "pattern", reader)
               }
            }
            else -> continue
         }
      }
      reader.endObject()
      // Both keys are required. With both absent, header is reported first, and {"header":"x"}
      // alone fails on pattern.
      return if (header_ == null) {
         throw Util.missingProperty("header_", "header", reader)
      } else {
         if (pattern == null) {
            throw Util.missingProperty("pattern", "pattern", reader)
         }
         Parser.ListMatcher(header_, pattern)
      }
   }

   override fun toJson(writer: JsonWriter, value_: Parser.ListMatcher?) {
      // Null values are refused, so callers that need to write null must use the nullSafe()
      // wrapper, as the message says.
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("header")
      stringAdapter.toJson(writer, value_.header)
      writer.name("pattern")
      listOfStringAdapter.toJson(writer, value_.pattern)
      writer.endObject()
   }

   override fun toString(): String {
      return buildString(40) { append("GeneratedJsonAdapter(Parser.ListMatcher)") }
   }
}
