/*
 * Holds the host, token and timing settings, mapped from short JSON keys. Omitted keys take the
 * declared defaults, while base() gives an empty host and a null token.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FastDataConfig(
    @Json(name = "h") val host: String = "",
    @Json(name = "c") val token: String? = "",
    @Json(name = "pt") val pingTime: Int = 5,
    @Json(name = "bt") val beatTime: Int = 30,
    @Json(name = "st") val sessionTime: Int = 120,
) {
    /**
     * Seconds to milliseconds, fixed at construction: the default 5 gives 5000.
     */
    public val pingTimeMS: Long = (pingTime * 1000).toLong()
    public val beatTimeMS: Long = (beatTime * 1000).toLong()

    public companion object {
        public fun base(): FastDataConfig = FastDataConfig(
            host = "",
            token = null,
        )
    }
}
