/*
 * post sends the event on the default EventBus, where MyDownloadFragment receives it on the main
 * thread.
 */
package com.mx.welvilor.fragment

import org.greenrobot.eventbus.EventBus

/** Storage permission results, posted to the pages of a list screen. */
object PermissionEvents {
    class PermissionEvent(val isFirstLoad: Boolean, val granted: Boolean) {
        fun post() = EventBus.getDefault().post(this)
    }
}
