/*
 * Reads and writes LatencyProbe as a JSON object with three millisecond fields, all handled by one
 * shared long adapter. fromJson records in a bitmask which fields appeared. When all three arrived
 * it uses the plain constructor; otherwise it uses Kotlin's defaults constructor, whose reflective
 * lookup is cached. toJson always writes all three fields.
 */
package com.npaw.balancer.models.api

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class LatencyProbeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LatencyProbe>() {
  /**
   * The name order fixes the indexes that selectName returns, 0, 1 and 2, which the when branches
   * in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("callTimeoutMilliseconds",
      "timeBetweenCallsMilliseconds", "timeBetweenBurstsMilliseconds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "callTimeoutMilliseconds")

  @Volatile
  private var constructorRef: Constructor<LatencyProbe>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LatencyProbe").append(')') }

  public override fun fromJson(reader: JsonReader): LatencyProbe {
    var callTimeoutMilliseconds: Long = 0L
    var timeBetweenCallsMilliseconds: Long = 0L
    var timeBetweenBurstsMilliseconds: Long = 0L
    // Starts with every bit set, and each field read clears its bit (1, 2 or 4). A bit still set
    // in the low three therefore marks a field that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          callTimeoutMilliseconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("callTimeoutMilliseconds", "callTimeoutMilliseconds",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          timeBetweenCallsMilliseconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timeBetweenCallsMilliseconds",
              "timeBetweenCallsMilliseconds", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          timeBetweenBurstsMilliseconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timeBetweenBurstsMilliseconds",
              "timeBetweenBurstsMilliseconds", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown keys are skipped, so extra fields in the object do not fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value ~7 means all three bits were cleared, so every field was present. Example: JSON
    // holding only callTimeoutMilliseconds leaves mask0 at ~1, so the else branch runs and the
    // other two fields get 1000 and 5000.
    if (mask0 == 7.inv()) {
      return LatencyProbe(
        callTimeoutMilliseconds = callTimeoutMilliseconds,
        timeBetweenCallsMilliseconds = timeBetweenCallsMilliseconds,
        timeBetweenBurstsMilliseconds = timeBetweenBurstsMilliseconds,
      )
    } else {
      val localConstructorRef = this.constructorRef
      // Kotlin's synthetic constructor takes the three values, the mask and a marker. Set mask
      // bits make it ignore the passed zeros and use the declared defaults.
      val constructorRef: Constructor<LatencyProbe> =
          localConstructorRef ?: LatencyProbe::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
      return constructorRef.newInstance(
          callTimeoutMilliseconds,
          timeBetweenCallsMilliseconds,
          timeBetweenBurstsMilliseconds,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LatencyProbe?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("callTimeoutMilliseconds")
    longAdapter.toJson(writer, value_.callTimeoutMilliseconds)
    writer.name("timeBetweenCallsMilliseconds")
    longAdapter.toJson(writer, value_.timeBetweenCallsMilliseconds)
    writer.name("timeBetweenBurstsMilliseconds")
    longAdapter.toJson(writer, value_.timeBetweenBurstsMilliseconds)
    writer.endObject()
  }
}
