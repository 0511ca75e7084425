/*
 * Carries the item, its list position and the action; actionType is only another name for type.
 */
package com.mx.welvilor.event

import com.mx.welvilor.module.FeedItem

/** A video's counts changed elsewhere ([type] "like", "comment" or "share"): the lists showing it follow. */
class ItemUpdateEvent(@JvmField val feedItem: FeedItem, @JvmField val position: Int, @JvmField val type: String?) {
    val actionType: String? get() = type
}
