package com.mx.welvilor.utils

import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.n.AnalyticsEvent

/** The app's named analytics events. */
object EventReporter {
    @JvmStatic
    fun reportSettingsClick(source: String, fromStack: FromStack?) {
        AnalyticsEvent.create("settingsClicked").put("source", source).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun reportAddFriendClick() {
        AnalyticsEvent.create("addFriendClicked").send()
    }

    @JvmStatic
    fun reportPageDuration(page: String, millis: Long) {
        AnalyticsEvent.create("pageDuration").put("page", page).put("duration", millis).send()
    }
}
