package com.mx.welvilor.utils

import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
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

    // nearby
    @JvmStatic
    fun trackLocationChangeClick() {
        AnalyticsEvent.create("locationChangeClicked").send()
    }

    @JvmStatic
    fun trackFeedClick(item: FeedItem, position: Int, sourceId: Int, fromStack: FromStack?) {
        AnalyticsEvent.create("feedClicked").put("itemID", item.id).put("itemType", item.stringType)
            .put("requestID", item.requestId).put("position", position).put("source", sourceId)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun trackFeedsShown(items: String, sourceId: Int, fromStack: FromStack?) {
        AnalyticsEvent.create("feedsShown").put("items", items).put("source", sourceId)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun trackEmptyResult(source: String, reason: String?) {
        AnalyticsEvent.create("emptyResult").put("source", source).put("reason", reason).send()
    }

    @JvmStatic
    fun trackNoNetworkShown(source: String) {
        AnalyticsEvent.create("noNetworkShown").put("source", source).send()
    }

    @JvmStatic
    fun trackNoDistrictShown(defaultCity: Int, address: String, latitude: String, longitude: String) {
        AnalyticsEvent.create("noDistrictShown").put("defaultCity", defaultCity).put("address", address)
            .put("latitude", latitude).put("longitude", longitude).send()
    }

    @JvmStatic
    fun trackCurrentLocation(latitude: String, longitude: String, address: String) {
        AnalyticsEvent.create("currentLocation").put("latitude", latitude).put("longitude", longitude)
            .put("address", address).send()
    }
}
