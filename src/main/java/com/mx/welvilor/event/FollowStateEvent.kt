/*
 * Subscribers receive this on the default EventBus. post wraps the publisher in a new event on
 * each call.
 */
package com.mx.welvilor.event

import com.mx.welvilor.module.PublisherBean
import org.greenrobot.eventbus.EventBus

/** Posted when the user follows or unfollows a publisher; [info] carries the new followState. */
class FollowStateEvent(val info: PublisherBean) {
    companion object {
        @JvmStatic
        fun post(info: PublisherBean) {
            EventBus.getDefault().post(FollowStateEvent(info))
        }
    }
}
