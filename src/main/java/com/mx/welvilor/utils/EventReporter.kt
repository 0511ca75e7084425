package com.mx.welvilor.utils

import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.module.FeedItem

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

    // publisher
    @JvmStatic
    fun trackFollowAction(fromType: Int, action: String, publisherId: String?, inBatch: Boolean) {
        AnalyticsEvent.create("followAction").put("source", fromType).put("action", action)
            .put("publisherID", publisherId).put("batch", inBatch).send()
    }

    @JvmStatic
    fun trackPublisherShow(feed: FeedItem?, source: Int, fromStack: FromStack?) {
        AnalyticsEvent.create("publisherShown").put("itemID", feed?.id).put("publisherID", feed?.publisher?.id)
            .put("source", source).put("fromstack", fromStack?.toString()).send()
    }
}
