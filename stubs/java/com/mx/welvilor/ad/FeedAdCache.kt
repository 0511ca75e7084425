/* Stand-in for the ad SDK's cache of preloaded in-feed ads: without an ad network it is never ready. */
package com.mx.welvilor.ad

import com.mx.welvilor.ad.item.AdItem

object FeedAdCache {
    @JvmStatic
    fun isReady(): Boolean = false

    @JvmStatic
    fun ads(): List<AdItem> = emptyList()

    @JvmStatic
    fun preload() {}
}
