/* Stand-in for the ad SDK's configuration manager: nothing to fetch without an ad network. */
package com.mx.welvilor.ad

object AdManager {
    @JvmStatic
    fun update() {}
}
