package com.mx.welvilor.fcm

import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.n.AnalyticsEvent

/** The user's video actions that the push side learns from. */
object FcmHelper {
    @JvmStatic
    fun getInstance() = this

    /** A save of [item] from the screen [fromType]; [shared] when it is saved to be shared. */
    fun recordSave(fromType: Int, item: FeedItem?, shared: Boolean) {
        AnalyticsEvent.create("videoSaved").put("itemID", item?.id).put("fromType", fromType).put("shared", shared).send()
    }
}
