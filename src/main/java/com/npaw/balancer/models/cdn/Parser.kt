/*
 * Models a parser config whose cache section classifies an OkHttp response as a cache hit, miss or
 * unknown by looking at its headers. Each matcher reads one header and tests it either by regex
 * search or by exact list membership.
 */
package com.npaw.balancer.models.cdn

import okhttp3.Response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
data class Parser(
        val cache: Cache
) {
    /**
     * Each subtype returns false when the response lacks its header.
     */
    sealed class StringMatcher {
        abstract fun matches(response: Response): Boolean
    }

    @JsonClass(generateAdapter = true)
    data class RegexMatcher(
            val header: String,
            val pattern: String
    ): StringMatcher() {
        /**
         * Compiled once per instance, so an invalid pattern throws while the matcher is being
         * built.
         */
        @Transient
        private val regex = Regex(pattern)

        override fun matches(response: Response): Boolean {
            val value = response.header(header) ?: return false
            // This is a search, not a full match: pattern "HIT" matches the header value
            // "TCP_HIT".
            return regex.containsMatchIn(input = value)
        }
    }

    @JsonClass(generateAdapter = true)
    data class ListMatcher(
            val header: String,
            val pattern: List<String>
    ): StringMatcher() {
        override fun matches(response: Response): Boolean {
            val value = response.header(header) ?: return false
            // Requires exact, case-sensitive equality with one list entry, so "hit" does not match
            // "HIT".
            return pattern.contains(value)
        }
    }

    @JsonClass(generateAdapter = true)
    class Cache(
            @Json(name = "hit")
            val hitMatcher: StringMatcher?,
            @Json(name = "miss")
            val missMatcher: StringMatcher?
    ) {
        enum class Status {
            HIT, MISS, UNKNOWN
        }

        fun status(response: Response): Status {
            val hit = hitMatcher?.matches(response = response)
            val miss = missMatcher?.matches(response = response)
            val isHit = hit == true
            val isMiss = miss == true

            // With only one matcher configured, its negative result implies the opposite status
            return when {
                // Example: with no hit matcher and miss returning false, the result is HIT. When
                // both return false it is UNKNOWN. When both return true it is HIT, because this
                // branch is tested first.
                isHit || (hit == null && miss == false) -> Status.HIT

                isMiss || (miss == null && hit == false) -> Status.MISS

                else -> Status.UNKNOWN
            }
        }
    }
}
