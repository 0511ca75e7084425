/* Stand-in for the ad SDK's feed listener: told when a feed item changes, so ad positions can be worked out again. */
package com.mx.welvilor.ad

import com.mx.welvilor.module.FeedItem

interface FeedItemListener {
    fun onFeedItemChanged(feedItem: FeedItem)
}
