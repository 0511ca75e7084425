/* Stand-in for the ad SDK's in-feed ad manager of one placement: no ad network here, so it never has ads to give. */
package com.mx.welvilor.ad

import com.mx.welvilor.ad.item.AdItem

class InAppAdManager(private val placement: String, private val callback: Callback) {
    /** Ads requested with [requestAds] arrive here, one at a time. */
    interface Callback {
        fun onItemAction(result: AdItem)
    }

    private var position = 0

    fun load(forceReload: Boolean = false) {}

    fun onPositionChanged(position: Int) {
        this.position = position
    }

    /** Ads loaded and not yet shown; none without an ad network. */
    fun loadedAds(): List<AdItem>? = null

    fun requestAds(callback: Callback) {}

    fun pause() {}

    fun invalidate() {}
}
