/*
 * Both events go out on the default EventBus when posted. TabCountEvent carries a tab index
 * together with its count.
 */
package com.mx.welvilor.fragment

import org.greenrobot.eventbus.EventBus

/** Tab selection and tab count changes, posted to the tabbed list pages. */
object TabEvents {
    class TabPositionEvent(val position: Int) {
        fun post() = EventBus.getDefault().post(this)
    }

    class TabCountEvent(val tab: Int, val count: Int) {
        fun post() = EventBus.getDefault().post(this)
    }
}
