/*
 * Converts FastDataConfig to and from JSON with Moshi, matching the keys h, c, pt, bt and st.
 * While reading, a bitmask records which keys appeared. When all five are present, the primary
 * constructor is used. Otherwise the synthetic defaults constructor, found by reflection and
 * cached, fills in the missing values.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [FastDataConfig].
 */
public class FastDataConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FastDataConfig>() {
  /**
   * Volatile so that a constructor cached by one thread is visible to others. A race only causes a
   * redundant reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FastDataConfig>? = null

  /**
   * selectName returns the index in this list, so the when branches 0 to 4 must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("h", "c", "pt", "bt", "st")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "host")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "pingTime")

  public override fun toString(): String = "GeneratedJsonAdapter(FastDataConfig)"

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): FastDataConfig {
    reader.beginObject()
    var host: String? = null
    var token: String? = null
    // These are only placeholders: an absent key keeps its mask bit set, and the synthetic
    // constructor then uses the declared default instead of this 0.
    var pingTime: Int? = 0
    var beatTime: Int? = 0
    var sessionTime: Int? = 0
    // All bits start set, and each key read clears its own bit, from bit 0 for h up to bit 4 for
    // st.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for h throws instead of falling back to the default.
          host = stringAdapter.fromJson(reader) ?: throw unexpectedNull("host", "h", reader)
          // For example, JSON with only h and pt ends with mask 0xfffffffa, leaving bits 1, 3 and
          // 4 set, so token, beatTime and sessionTime take their defaults.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // Unlike h, a JSON null is accepted here and still clears the bit, so the token ends up
          // null rather than taking its default.
          token = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          pingTime = intAdapter.fromJson(reader) ?: throw unexpectedNull("pingTime", "pt", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          beatTime = intAdapter.fromJson(reader) ?: throw unexpectedNull("beatTime", "bt", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          sessionTime = intAdapter.fromJson(reader) ?: throw unexpectedNull("sessionTime", "st",
              reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unknown key is discarded along with its name, so parsing continues at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals 0xffffffe0 only when all five low bits were cleared, meaning every key was read.
    return if (mask == 0xffffffe0.toInt()) {
      // Non-null value for all parameters using primary constructor
      FastDataConfig(
          host = host as String,
          token = token,
          pingTime = pingTime!!,
          beatTime = beatTime!!,
          sessionTime = sessionTime!!
      )
    } else {
      // Some values missing: the synthetic constructor fills in their defaults
      val constructor: Constructor<FastDataConfig> =
          this.constructorRef ?: FastDataConfig::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The lookup result is stored so that reflection runs once per adapter instance.
              this.constructorRef = it }
      // The synthetic constructor takes the five values, then the mask naming which parameters to
      // default, then a null marker argument.
      constructor.newInstance(
          host,
          token,
          pingTime,
          beatTime,
          sessionTime,
          mask,
          /* DefaultConstructorMarker = */null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FastDataConfig?) {
    if (value_ == null) {
      // This adapter rejects null; wrapping it with nullSafe() lets callers write nulls.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table.
    writer.beginObject()
    writer.name("h")
    stringAdapter.toJson(writer, value_.host)
    writer.name("c")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("pt")
    intAdapter.toJson(writer, value_.pingTime)
    writer.name("bt")
    intAdapter.toJson(writer, value_.beatTime)
    writer.name("st")
    intAdapter.toJson(writer, value_.sessionTime)
    writer.endObject()
  }
}
