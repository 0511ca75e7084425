/*
 * post sends this instance on the default EventBus; a null item is carried as is.
 */
package com.mx.welvilor.event

import com.mx.welvilor.module.FeedItem
import org.greenrobot.eventbus.EventBus

/** A video changed on the server (a new comment, …): the lists that show it take its counts. */
class VideoUpdateEvent(val feedItem: FeedItem?) {
    fun post() = EventBus.getDefault().post(this)
}
