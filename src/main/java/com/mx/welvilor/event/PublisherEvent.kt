/*
 * post sends this instance on the default EventBus and returns nothing.
 */
package com.mx.welvilor.event

import org.greenrobot.eventbus.EventBus

/** Posted on the EventBus when a follow request for the publisher [id] went through. */
class PublisherEvent(@JvmField val id: String?) {
    fun post() = EventBus.getDefault().post(this)
}
