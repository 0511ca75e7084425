/*
 * dispatch and post do the same thing: both hand an object of any type to
 * EventBus.getDefault().post.
 */
package com.mx.welvilor.k

import org.greenrobot.eventbus.EventBus

/** Posts commands on the default EventBus. */
object CommandDispatcher {
    @JvmStatic
    fun dispatch(command: Any) {
        EventBus.getDefault().post(command)
    }

    @JvmStatic
    fun post(command: Any) {
        dispatch(command)
    }
}
