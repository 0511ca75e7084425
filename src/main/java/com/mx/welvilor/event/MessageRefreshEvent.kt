/*
 * send posts this event on the default EventBus, so subscribers receive it with its type.
 */
package com.mx.welvilor.event

import org.greenrobot.eventbus.EventBus

/** Posted when a message list was loaded afresh, so the message counts can be read again; [type] names the list. */
class MessageRefreshEvent(@JvmField val type: Int) : EventMessage {
    override fun send() {
        EventBus.getDefault().post(this)
    }
}
