/*
 * Converts BalancerPing.Cdn values to and from JSON objects with Moshi. It maps 22 JSON keys, such
 * as "profile_name" or "downloaded_chunks", to Kotlin properties with different names. fromJson
 * reads the object once, matches each key by its index in a prebuilt options table, and records in
 * an int bitmask which of the 18 nullable properties appeared; provider, name, isBanned and
 * isActive are required. When every nullable key was seen it calls the constructor directly;
 * otherwise it calls the defaults-aware constructor, found by reflection and cached in a volatile
 * field. toJson writes all 22 keys in the same order as the options table.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes Moshi only to resolve one delegate adapter per value type at construction. Those delegates
 * are shared by every property of that type.
 */
internal class BalancerPing_CdnJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BalancerPing.Cdn>() {
    /**
     * selectName returns the position of a matched name in this list, and the when branches in
     * fromJson depend on that position. Index i also picks mask bit i. Inserting or reordering a
     * name means renumbering the branches, their mask constants and the fast-path constant
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "provider",
            "profile_name",
            "is_banned",
            "is_active",
            "resource",
            "banned",
            "unbanned",
            "time",
            "downloaded_bytes",
            "downloaded_chunks",
            "response_time",
            "video_time",
            "video_downloaded_bytes",
            "video_downloaded_chunks",
            "cache_hit_chunks",
            "cache_miss_chunks",
            "errors",
            "min_bandwidth",
            "max_bandwidth",
            "min_ping_time",
            "avg_ping_time",
            "max_ping_time",
        )

    /**
     * The trailing string only labels the lookup. The same delegate serves both the provider and
     * profile_name keys.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "provider",
        )
    /**
     * Looked up with the primitive boolean type, matching the primitive boolean parameters in the
     * reflective constructor signature below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isBanned",
        )
    /**
     * The nullable delegates return null for a JSON null. fromJson stores that null and still
     * counts the key as present in the mask.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "lastDownloadedVideoOriginalUrl",
        )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "bannedCount",
        )
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(
            Long::class.javaObjectType,
            emptySet(),
            "responseTimeMilliseconds",
        )
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(),
            "averageResponseTimeMilliseconds",
        )

    @Volatile
    private var constructorRef: Constructor<BalancerPing.Cdn>? = null

    /**
     * The capacity of 38 equals the exact length of the built text: 21 characters for the prefix,
     * 16 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("BalancerPing.Cdn").append(')') }

    override fun fromJson(reader: JsonReader): BalancerPing.Cdn {
        reader.beginObject()
        // Each optional property read clears its bit; remaining set bits select defaults in the synthetic constructor.
        var localMask = -1
        // The required values start as null so the code can detect after the loop that a key was
        // absent. For the nullable values, the mask, not the null, records whether the key
        // appeared.
        var provider: String? = null
        var name: String? = null
        var isBanned: Boolean? = null
        var isActive: Boolean? = null
        var lastDownloadedVideoOriginalUrl: String? = null
        var bannedCount: Int? = null
        var unbannedCount: Int? = null
        var responseTimeMilliseconds: Long? = null
        var responseBodyBytes: Long? = null
        var responseCount: Int? = null
        var averageResponseTimeMilliseconds: Double? = null
        var videoResponseTimeMilliseconds: Long? = null
        var videoResponseBodyBytes: Long? = null
        var videoResponseCount: Int? = null
        var cacheHitResponseCount: Int? = null
        var cacheMissResponseCount: Int? = null
        var errors: Int? = null
        var minimumBandwidthBitsPerSecond: Double? = null
        var maximumBandwidthBitsPerSecond: Double? = null
        var minimumLatencyMilliseconds: Long? = null
        var averageLatencyMilliseconds: Double? = null
        var maximumLatencyMilliseconds: Long? = null
        // Keys may come in any order. If a key repeats, the later value overwrites the earlier
        // one, and its mask bit is already cleared.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    provider = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with unexpectedNull. An
                    // absent key fails after the loop with missingProperty. Both errors name the
                    // Kotlin property and the JSON key.
                    if (provider == null) {
                        throw Util.unexpectedNull("provider", "provider", reader)
                    }
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "profile_name", reader)
                    }
                }

                2 -> {
                    isBanned = this.booleanAdapter.fromJson(reader)
                    if (isBanned == null) {
                        throw Util.unexpectedNull("isBanned", "is_banned", reader)
                    }
                }

                3 -> {
                    isActive = this.booleanAdapter.fromJson(reader)
                    if (isActive == null) {
                        throw Util.unexpectedNull("isActive", "is_active", reader)
                    }
                }

                4 -> {
                    lastDownloadedVideoOriginalUrl = this.nullableStringAdapter.fromJson(reader)
                    // "resource" is index 4, and 0xFFFFFFEF is all ones except bit 4 (value 16),
                    // so this clears bit 4. The bit is cleared even when the value read is null,
                    // so an explicit null replaces the property's default instead of falling back
                    // to it.
                    localMask = localMask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    bannedCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    unbannedCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    responseTimeMilliseconds = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    responseBodyBytes = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    responseCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    averageResponseTimeMilliseconds = this.nullableDoubleAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    videoResponseTimeMilliseconds = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    videoResponseBodyBytes = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    videoResponseCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    cacheHitResponseCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFFBFFF.toInt()
                }

                15 -> {
                    cacheMissResponseCount = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFF7FFF.toInt()
                }

                16 -> {
                    errors = this.nullableIntAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFEFFFF.toInt()
                }

                17 -> {
                    minimumBandwidthBitsPerSecond = this.nullableDoubleAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFDFFFF.toInt()
                }

                18 -> {
                    maximumBandwidthBitsPerSecond = this.nullableDoubleAdapter.fromJson(reader)
                    localMask = localMask and 0xFFFBFFFF.toInt()
                }

                19 -> {
                    minimumLatencyMilliseconds = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFF7FFFF.toInt()
                }

                20 -> {
                    averageLatencyMilliseconds = this.nullableDoubleAdapter.fromJson(reader)
                    localMask = localMask and 0xFFEFFFFF.toInt()
                }

                21 -> {
                    maximumLatencyMilliseconds = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0xFFDFFFFF.toInt()
                }

                -1 -> {
                    // selectName returned -1, meaning the key is not in options. The name and its
                    // whole value, nested objects included, are skipped, so extra input fields are
                    // ignored without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFC0000F is -1 with bits 4 through 21 cleared, which means all 18 nullable keys were
        // read. Bits 0 to 3 belong to the required parameters and bits 22 to 31 to no parameter,
        // so they always stay set. For example, if only "errors" (bit 16) is absent, the mask is
        // 0xFFC1000F and the reflective path runs so that the default for errors applies.
        if (localMask == 0xFFC0000F.toInt()) {
            if (provider == null) {
                throw Util.missingProperty("provider", "provider", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "profile_name", reader)
            }
            if (isBanned == null) {
                throw Util.missingProperty("isBanned", "is_banned", reader)
            }
            if (isActive == null) {
                throw Util.missingProperty("isActive", "is_active", reader)
            }
            // Every argument comes from the input and no default is needed, so the plain
            // constructor is called without reflection.
            return BalancerPing.Cdn(
                provider = provider,
                name = name,
                isBanned = isBanned,
                isActive = isActive,
                lastDownloadedVideoOriginalUrl = lastDownloadedVideoOriginalUrl,
                bannedCount = bannedCount,
                unbannedCount = unbannedCount,
                responseTimeMilliseconds = responseTimeMilliseconds,
                responseBodyBytes = responseBodyBytes,
                responseCount = responseCount,
                averageResponseTimeMilliseconds = averageResponseTimeMilliseconds,
                videoResponseTimeMilliseconds = videoResponseTimeMilliseconds,
                videoResponseBodyBytes = videoResponseBodyBytes,
                videoResponseCount = videoResponseCount,
                cacheHitResponseCount = cacheHitResponseCount,
                cacheMissResponseCount = cacheMissResponseCount,
                errors = errors,
                minimumBandwidthBitsPerSecond = minimumBandwidthBitsPerSecond,
                maximumBandwidthBitsPerSecond = maximumBandwidthBitsPerSecond,
                minimumLatencyMilliseconds = minimumLatencyMilliseconds,
                averageLatencyMilliseconds = averageLatencyMilliseconds,
                maximumLatencyMilliseconds = maximumLatencyMilliseconds,
            )
        } else {
            // Reads the volatile field once into a local. Later steps then use one consistent
            // value.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // This signature must match, in declaration order and exact type, the Kotlin
                // defaults-aware constructor: the 22 parameters, an Int mask whose set bits select
                // defaults, and the default-constructor marker. Required booleans are primitive
                // and nullable values are boxed. Any mismatch makes getDeclaredConstructor throw
                // NoSuchMethodException, so a change to the Cdn parameters must be reflected here
                // and in the newInstance arguments.
                localConstructor =
                    BalancerPing.Cdn::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        Int::class.javaObjectType,
                        Double::class.javaObjectType,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Double::class.javaObjectType,
                        Double::class.javaObjectType,
                        Long::class.javaObjectType,
                        Double::class.javaObjectType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                // Stored after the first lookup, so later calls that need defaults skip the
                // reflective search.
                this.constructorRef = localConstructor
            }

            // The required properties are checked in the order provider, name, isBanned, isActive,
            // so only the first missing one is reported. No instance is created if any of them is
            // absent.
            return if (provider == null) {
                throw Util.missingProperty("provider", "provider", reader)
            } else {
                if (name == null) {
                    throw Util.missingProperty("name", "profile_name", reader)
                } else {
                    if (isBanned == null) {
                        throw Util.missingProperty("isBanned", "is_banned", reader)
                    } else {
                        if (isActive == null) {
                            throw Util.missingProperty("isActive", "is_active", reader)
                        } else {
                            // The mask is passed unchanged and null fills the marker slot.
                            // Reflection unboxes isBanned and isActive into the primitive
                            // parameters. An exception thrown inside the constructor surfaces
                            // wrapped in InvocationTargetException.
                            localConstructor.newInstance(
                                provider,
                                name,
                                isBanned,
                                isActive,
                                lastDownloadedVideoOriginalUrl,
                                bannedCount,
                                unbannedCount,
                                responseTimeMilliseconds,
                                responseBodyBytes,
                                responseCount,
                                averageResponseTimeMilliseconds,
                                videoResponseTimeMilliseconds,
                                videoResponseBodyBytes,
                                videoResponseCount,
                                cacheHitResponseCount,
                                cacheMissResponseCount,
                                errors,
                                minimumBandwidthBitsPerSecond,
                                maximumBandwidthBitsPerSecond,
                                minimumLatencyMilliseconds,
                                averageLatencyMilliseconds,
                                maximumLatencyMilliseconds,
                                localMask,
                                null,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the value as one JSON object, using the same delegates and key names that fromJson
     * reads.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BalancerPing.Cdn?,
    ) {
        // This adapter does not accept null. Callers that need to write null must wrap it with
        // nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written. If the writer's serializeNulls is off, Moshi drops a key whose
        // value is null. When that output is read back, such a property gets its constructor
        // default instead of null.
        writer.beginObject()
        writer.name("provider")
        this.stringAdapter.toJson(writer, value_.provider)
        writer.name("profile_name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("is_banned")
        this.booleanAdapter.toJson(writer, value_.isBanned)
        writer.name("is_active")
        this.booleanAdapter.toJson(writer, value_.isActive)
        writer.name("resource")
        // The JSON keys differ from the property names, for example "resource" for
        // lastDownloadedVideoOriginalUrl and "time" for responseTimeMilliseconds. These names must
        // stay identical to the entries in options, or written output will not read back.
        this.nullableStringAdapter.toJson(writer, value_.lastDownloadedVideoOriginalUrl)
        writer.name("banned")
        this.nullableIntAdapter.toJson(writer, value_.bannedCount)
        writer.name("unbanned")
        this.nullableIntAdapter.toJson(writer, value_.unbannedCount)
        writer.name("time")
        this.nullableLongAdapter.toJson(writer, value_.responseTimeMilliseconds)
        writer.name("downloaded_bytes")
        this.nullableLongAdapter.toJson(writer, value_.responseBodyBytes)
        writer.name("downloaded_chunks")
        this.nullableIntAdapter.toJson(writer, value_.responseCount)
        writer.name("response_time")
        // "response_time" carries the average response time as a Double. The total response time
        // goes under "time" as a Long.
        this.nullableDoubleAdapter.toJson(writer, value_.averageResponseTimeMilliseconds)
        writer.name("video_time")
        this.nullableLongAdapter.toJson(writer, value_.videoResponseTimeMilliseconds)
        writer.name("video_downloaded_bytes")
        this.nullableLongAdapter.toJson(writer, value_.videoResponseBodyBytes)
        writer.name("video_downloaded_chunks")
        this.nullableIntAdapter.toJson(writer, value_.videoResponseCount)
        writer.name("cache_hit_chunks")
        this.nullableIntAdapter.toJson(writer, value_.cacheHitResponseCount)
        writer.name("cache_miss_chunks")
        this.nullableIntAdapter.toJson(writer, value_.cacheMissResponseCount)
        writer.name("errors")
        this.nullableIntAdapter.toJson(writer, value_.errors)
        writer.name("min_bandwidth")
        this.nullableDoubleAdapter.toJson(writer, value_.minimumBandwidthBitsPerSecond)
        writer.name("max_bandwidth")
        this.nullableDoubleAdapter.toJson(writer, value_.maximumBandwidthBitsPerSecond)
        // The ping keys hold the latency properties. The minimum and maximum are written as Long
        // and the average as Double, matching the delegates fromJson uses for the same keys.
        writer.name("min_ping_time")
        this.nullableLongAdapter.toJson(writer, value_.minimumLatencyMilliseconds)
        writer.name("avg_ping_time")
        this.nullableDoubleAdapter.toJson(writer, value_.averageLatencyMilliseconds)
        writer.name("max_ping_time")
        this.nullableLongAdapter.toJson(writer, value_.maximumLatencyMilliseconds)
        writer.endObject()
    }
}
