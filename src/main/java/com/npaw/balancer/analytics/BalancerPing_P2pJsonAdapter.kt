/*
 * Converts the analytics record BalancerPing.P2p to and from a JSON object with Moshi. Reading
 * matches each key against a fixed name table and fills one local per property, requiring provider
 * and profile_name. It then builds the object in one of two ways. If every optional key appeared,
 * it calls the plain constructor. Otherwise it calls Kotlin's default-arguments constructor
 * through reflection, passing a bitmask of the missing keys. Writing emits all 27 keys in the same
 * order as that table.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The constructor resolves its delegate adapters from the given Moshi once, and every read and
 * write reuses them.
 */
internal class BalancerPing_P2pJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BalancerPing.P2p>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the when
   * branches in fromJson. Several JSON keys differ from the property names: for example, "time"
   * fills responseTimeMilliseconds and "late_uploaded_bytes" fills discardedUploadedBytes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "profile_name", "resource",
      "time", "downloaded_bytes", "downloaded_chunks", "uploaded_time", "uploaded_bytes",
      "uploaded_chunks", "response_time", "video_time", "video_downloaded_bytes",
      "video_downloaded_chunks", "min_bandwidth", "max_bandwidth", "min_ping_time", "avg_ping_time",
      "max_ping_time", "active_peers", "peers", "errors", "missed_downloaded_chunks",
      "timeout_errors", "other_errors", "late_uploaded_chunks", "late_uploaded_bytes",
      "late_downloaded_bytes")

  /**
   * This is the non-null adapter for the two required strings. One adapter per value type is
   * shared by every property of that type, so the label passed in names only one of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "provider")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lastDownloadedVideoOriginalUrl")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "responseTimeMilliseconds")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "responseCount")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "averageResponseTimeMilliseconds")

  /**
   * Caches the reflective defaults constructor. It is volatile so other threads see the cached
   * value; two threads racing on a first read just repeat the lookup and store equal results.
   */
  @Volatile
  private var constructorRef: Constructor<BalancerPing.P2p>? = null

  /**
   * The capacity of 38 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 16 for "BalancerPing.P2p" and 1 for ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BalancerPing.P2p").append(')') }

  /**
   * Reads one JSON object into a P2p. A repeated key overwrites the earlier value. An explicit
   * null for provider or profile_name throws unexpectedNull. A missing one throws missingProperty
   * after the whole object has been read.
   */
  override fun fromJson(reader: JsonReader): BalancerPing.P2p {
    var provider: String? = null
    var name: String? = null
    var lastDownloadedVideoOriginalUrl: String? = null
    var responseTimeMilliseconds: Long? = null
    var responseBodyBytes: Long? = null
    var responseCount: Int? = null
    var uploadedTimeMilliseconds: Long? = null
    var uploadedBytes: Long? = null
    var uploadedCount: Int? = null
    var averageResponseTimeMilliseconds: Double? = null
    var videoResponseTimeMilliseconds: Long? = null
    var videoResponseBodyBytes: Long? = null
    var videoResponseCount: Int? = null
    var minimumBandwidthBitsPerSecond: Double? = null
    var maximumBandwidthBitsPerSecond: Double? = null
    var minimumLatencyMilliseconds: Long? = null
    var averageLatencyMilliseconds: Double? = null
    var maximumLatencyMilliseconds: Long? = null
    var activePeers: Int? = null
    var peers: Int? = null
    var errors: Int? = null
    var missedDownloadedChunks: Int? = null
    var timeoutErrors: Int? = null
    var otherErrors: Int? = null
    var discardedUploadedChunks: Int? = null
    var discardedUploadedBytes: Long? = null
    var discardedDownloadedBytes: Long? = null
    // Starts with all 32 bits set. Bit i stands for the option at index i, and reading that key
    // clears its bit. Bits 0 and 1 (the required strings) and bits 27 to 31 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped, both name and value, so extra fields in the input
      // are ignored instead of failing.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The elvis throw turns a JSON null into an error naming both the property and its JSON
          // key.
          provider = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("provider", "provider", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "profile_name", reader)
        }
        2 -> {
          lastDownloadedVideoOriginalUrl = nullableStringAdapter.fromJson(reader)
          // inv, or, inv is the same as mask0 and not 0x4, which clears only bit 2. The bit is
          // cleared even when the JSON value is null, so an explicit null reaches the constructor
          // as null rather than triggering the property's default.
          mask0 = mask0.inv().or(0x4).inv()
        }
        3 -> {
          responseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x8).inv()
        }
        4 -> {
          responseBodyBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x10).inv()
        }
        5 -> {
          responseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x20).inv()
        }
        6 -> {
          uploadedTimeMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x40).inv()
        }
        7 -> {
          uploadedBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x80).inv()
        }
        8 -> {
          uploadedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x100).inv()
        }
        9 -> {
          averageResponseTimeMilliseconds = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x200).inv()
        }
        10 -> {
          videoResponseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x400).inv()
        }
        11 -> {
          videoResponseBodyBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x800).inv()
        }
        12 -> {
          videoResponseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x1000).inv()
        }
        13 -> {
          minimumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x2000).inv()
        }
        14 -> {
          maximumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x4000).inv()
        }
        15 -> {
          minimumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x8000).inv()
        }
        16 -> {
          averageLatencyMilliseconds = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x10000).inv()
        }
        17 -> {
          maximumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x20000).inv()
        }
        18 -> {
          activePeers = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x40000).inv()
        }
        19 -> {
          peers = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x80000).inv()
        }
        20 -> {
          errors = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x100000).inv()
        }
        21 -> {
          missedDownloadedChunks = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x200000).inv()
        }
        22 -> {
          timeoutErrors = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x400000).inv()
        }
        23 -> {
          otherErrors = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x800000).inv()
        }
        24 -> {
          discardedUploadedChunks = nullableIntAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x1000000).inv()
        }
        25 -> {
          discardedUploadedBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x2000000).inv()
        }
        26 -> {
          discardedDownloadedBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0.inv().or(0x4000000).inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xf8000003 is the mask with bits 2 through 26 all cleared, meaning all 25 optional keys
    // appeared. For example, input holding only provider, profile_name and time leaves the mask at
    // 0xFFFFFFF7, so it skips this branch.
    if (mask0 == 0xf8000003.toInt()) {
      // Every optional value was present in the input, so no defaults are needed and the ordinary
      // constructor is called directly. The required fields are still checked for absence, because
      // their mask bits say nothing about presence.
      return BalancerPing.P2p(
        provider = provider ?:
            throw Util.missingProperty("provider", "provider", reader),
        name = name ?:
            throw Util.missingProperty("name", "profile_name", reader),
        lastDownloadedVideoOriginalUrl = lastDownloadedVideoOriginalUrl,
        responseTimeMilliseconds = responseTimeMilliseconds,
        responseBodyBytes = responseBodyBytes,
        responseCount = responseCount,
        uploadedTimeMilliseconds = uploadedTimeMilliseconds,
        uploadedBytes = uploadedBytes,
        uploadedCount = uploadedCount,
        averageResponseTimeMilliseconds = averageResponseTimeMilliseconds,
        videoResponseTimeMilliseconds = videoResponseTimeMilliseconds,
        videoResponseBodyBytes = videoResponseBodyBytes,
        videoResponseCount = videoResponseCount,
        minimumBandwidthBitsPerSecond = minimumBandwidthBitsPerSecond,
        maximumBandwidthBitsPerSecond = maximumBandwidthBitsPerSecond,
        minimumLatencyMilliseconds = minimumLatencyMilliseconds,
        averageLatencyMilliseconds = averageLatencyMilliseconds,
        maximumLatencyMilliseconds = maximumLatencyMilliseconds,
        activePeers = activePeers,
        peers = peers,
        errors = errors,
        missedDownloadedChunks = missedDownloadedChunks,
        timeoutErrors = timeoutErrors,
        otherErrors = otherErrors,
        discardedUploadedChunks = discardedUploadedChunks,
        discardedUploadedBytes = discardedUploadedBytes,
        discardedDownloadedBytes = discardedDownloadedBytes,
      )
    }
    // Copying the volatile field into a local means it is read only once on this path.
    val localConstructorRef = constructorRef
    // The parameter list must match the P2p constructor exactly: the 27 property types in
    // declaration order, then an int mask and the default-constructor marker type. If a property
    // is added, removed or reordered, this lookup fails with NoSuchMethodException.
    val constructorToUse = localConstructorRef ?: BalancerPing.P2p::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
        Long::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
        Long::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
        Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, Long::class.javaObjectType,
        Double::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Each set bit in mask0 tells the constructor to ignore the passed value and use that
    // parameter's default. The trailing null fills the marker parameter. Reflection wraps any
    // exception thrown inside the constructor in InvocationTargetException.
    return constructorToUse.newInstance(
        provider ?: throw Util.missingProperty("provider", "provider", reader),
        name ?: throw Util.missingProperty("name", "profile_name", reader),
        lastDownloadedVideoOriginalUrl,
        responseTimeMilliseconds,
        responseBodyBytes,
        responseCount,
        uploadedTimeMilliseconds,
        uploadedBytes,
        uploadedCount,
        averageResponseTimeMilliseconds,
        videoResponseTimeMilliseconds,
        videoResponseBodyBytes,
        videoResponseCount,
        minimumBandwidthBitsPerSecond,
        maximumBandwidthBitsPerSecond,
        minimumLatencyMilliseconds,
        averageLatencyMilliseconds,
        maximumLatencyMilliseconds,
        activePeers,
        peers,
        errors,
        missedDownloadedChunks,
        timeoutErrors,
        otherErrors,
        discardedUploadedChunks,
        discardedUploadedBytes,
        discardedDownloadedBytes,
        mask0,
        null,
    )
  }

  /**
   * Writes every property under its JSON key in the order of the options table, whether or not it
   * is null. Null values go through the nullable adapters, and the writer's serializeNulls setting
   * decides whether those keys actually appear.
   */
  override fun toJson(writer: JsonWriter, value: BalancerPing.P2p?) {
    // A null P2p is rejected here rather than written as JSON null. Callers wanting null output
    // must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written by literal name, not through the options table, so a rename must be made in
    // both places to keep reading and writing symmetric.
    writer.name("provider")
    stringAdapter.toJson(writer, value.provider)
    writer.name("profile_name")
    stringAdapter.toJson(writer, value.name)
    writer.name("resource")
    nullableStringAdapter.toJson(writer, value.lastDownloadedVideoOriginalUrl)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value.responseTimeMilliseconds)
    writer.name("downloaded_bytes")
    nullableLongAdapter.toJson(writer, value.responseBodyBytes)
    writer.name("downloaded_chunks")
    nullableIntAdapter.toJson(writer, value.responseCount)
    writer.name("uploaded_time")
    nullableLongAdapter.toJson(writer, value.uploadedTimeMilliseconds)
    writer.name("uploaded_bytes")
    nullableLongAdapter.toJson(writer, value.uploadedBytes)
    writer.name("uploaded_chunks")
    nullableIntAdapter.toJson(writer, value.uploadedCount)
    writer.name("response_time")
    nullableDoubleAdapter.toJson(writer, value.averageResponseTimeMilliseconds)
    writer.name("video_time")
    nullableLongAdapter.toJson(writer, value.videoResponseTimeMilliseconds)
    writer.name("video_downloaded_bytes")
    nullableLongAdapter.toJson(writer, value.videoResponseBodyBytes)
    writer.name("video_downloaded_chunks")
    nullableIntAdapter.toJson(writer, value.videoResponseCount)
    writer.name("min_bandwidth")
    nullableDoubleAdapter.toJson(writer, value.minimumBandwidthBitsPerSecond)
    writer.name("max_bandwidth")
    nullableDoubleAdapter.toJson(writer, value.maximumBandwidthBitsPerSecond)
    writer.name("min_ping_time")
    nullableLongAdapter.toJson(writer, value.minimumLatencyMilliseconds)
    writer.name("avg_ping_time")
    nullableDoubleAdapter.toJson(writer, value.averageLatencyMilliseconds)
    writer.name("max_ping_time")
    nullableLongAdapter.toJson(writer, value.maximumLatencyMilliseconds)
    writer.name("active_peers")
    nullableIntAdapter.toJson(writer, value.activePeers)
    writer.name("peers")
    nullableIntAdapter.toJson(writer, value.peers)
    writer.name("errors")
    nullableIntAdapter.toJson(writer, value.errors)
    writer.name("missed_downloaded_chunks")
    nullableIntAdapter.toJson(writer, value.missedDownloadedChunks)
    writer.name("timeout_errors")
    nullableIntAdapter.toJson(writer, value.timeoutErrors)
    writer.name("other_errors")
    nullableIntAdapter.toJson(writer, value.otherErrors)
    writer.name("late_uploaded_chunks")
    nullableIntAdapter.toJson(writer, value.discardedUploadedChunks)
    writer.name("late_uploaded_bytes")
    nullableLongAdapter.toJson(writer, value.discardedUploadedBytes)
    // The last key closes the fixed sequence, and endObject follows it. Adding a property means
    // adding a name here, a table entry, a when branch, a mask bit and a constructor parameter
    // type.
    writer.name("late_downloaded_bytes")
    nullableLongAdapter.toJson(writer, value.discardedDownloadedBytes)
    writer.endObject()
  }
}
