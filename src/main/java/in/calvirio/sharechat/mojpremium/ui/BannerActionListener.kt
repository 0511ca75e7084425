/*
 * Defines the callback that a premium banner sheet reports to, and reads the sheet's banner back
 * out of its arguments.
 */
package `in`.calvirio.sharechat.mojpremium.ui

import android.os.Bundle
import banner.BannerData

/** The host of a premium banner sheet: told the action taken on it ("click", "dismiss") and the banner's type. */
interface BannerActionListener {
    fun onBannerAction(action: String, bannerType: String)
}

/** Reads a sheet's banner from its arguments with the typed call of API 33. */
object BannerDataBundleHelper {
    /**
     * Returns null when the arguments hold no banner under ARGS_BANNER_DATA.
     */
    fun getBannerData(arguments: Bundle): BannerData? =
        arguments.getParcelable(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_DATA, BannerData::class.java)
}
