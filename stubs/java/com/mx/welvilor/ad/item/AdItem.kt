/* Stand-in for the ad SDK's in-feed ad item: a feed item of type "r_ad" that holds an ad. The stand-in ad services never fill one. */
package com.mx.welvilor.ad.item

import com.mx.welvilor.module.FeedItem

class AdItem : FeedItem() {
    init {
        type = TYPE_AD
    }
}
