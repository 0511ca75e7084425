/*
 * Sends named analytics events through AnalyticsEvent, one method per user action or screen state,
 * each creating an event, adding its parameters by key and sending it at once. Most methods chain
 * put calls directly; the search and tab methods go through the private send helper, which takes
 * key-value pairs, and through video, which fixes the itemID, fromType, index and fromstack keys.
 * The source stack always goes out as its toString text under "fromstack", or null when there is
 * none, and missing item ids are likewise passed to put as null. Several methods only forward to
 * another, so the event name and keys come from the method they call.
 */
package com.mx.welvilor.utils

import com.google.gson.Gson
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.SearchTrackItem
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.n.AnalyticsEvent

/** The app's named analytics events. */
object EventReporter {
    @JvmStatic
    fun reportSettingsClick(source: String, fromStack: FromStack?) {
        AnalyticsEvent.create("settingsClicked").put("source", source).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun reportPublisherClick(publisherId: String?, source: Int, fromStack: FromStack?) {
        // source here is an int code, while reportSettingsClick sends a string under the same
        // "source" key.
        AnalyticsEvent.create("publisherClicked").put("publisherID", publisherId).put("source", source)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun reportAddFriendClick() {
        AnalyticsEvent.create("addFriendClicked").send()
    }

    // comments
    @JvmStatic
    fun reportAddMention() {
        AnalyticsEvent.create("addMentionClicked").send()
    }

    @JvmStatic
    fun reportVideoDownload(item: FeedItem?, fromType: Int, position: Int, shared: Boolean, fromStack: FromStack?) {
        // itemID is null when no item is given; the other four values are put as passed.
        AnalyticsEvent.create("videoDownloaded").put("itemID", item?.id).put("fromType", fromType)
            .put("position", position).put("shared", shared).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun reportPageDuration(page: String, millis: Long) {
        // millis is sent unchanged under "duration", so the value stays in milliseconds.
        AnalyticsEvent.create("pageDuration").put("page", page).put("duration", millis).send()
    }

    // home
    @JvmStatic
    fun reportSuggestShown() {
        AnalyticsEvent.create("followSuggestShown").send()
    }

    @JvmStatic
    fun reportFeedEmpty(tabType: String, reason: String?) {
        // reason may be null and is sent as given; reportNoNetwork covers the offline case under
        // its own event name.
        AnalyticsEvent.create("feedEmpty").put("tabType", tabType).put("reason", reason).send()
    }

    @JvmStatic
    fun reportNoNetwork(tabType: String) {
        AnalyticsEvent.create("feedNoNetwork").put("tabType", tabType).send()
    }

    @JvmStatic
    fun tabShown(tab: String) {
        AnalyticsEvent.create("homeTabShown").put("tab", tab).send()
    }

    @JvmStatic
    fun reportTabDuration(tab: String?, millis: Long) {
        // tab may be null here, unlike tabShown, whose tab is always a name.
        AnalyticsEvent.create("homeTabDuration").put("tab", tab).put("duration", millis).send()
    }

    @JvmStatic
    fun promotionShown(name: String?) {
        AnalyticsEvent.create("promotionShown").put("name", name).send()
    }

    @JvmStatic
    fun promotionClicked(name: String?) {
        AnalyticsEvent.create("promotionClicked").put("name", name).send()
    }

    @JvmStatic
    fun promotionClosed(name: String?, times: Int) {
        AnalyticsEvent.create("promotionClosed").put("name", name).put("times", times).send()
    }

    @JvmStatic
    fun inviteEntryClicked(source: String, fromStack: FromStack?) {
        AnalyticsEvent.create("inviteEntryClicked").put("source", source).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun inviteLinkOpened(inviterId: String?) {
        AnalyticsEvent.create("inviteLinkOpened").put("inviter", inviterId).send()
    }

    @JvmStatic
    fun earnedRewardShown() {
        AnalyticsEvent.create("earnedRewardShown").send()
    }

    @JvmStatic
    fun followingBadgeCleared() {
        AnalyticsEvent.create("followingBadgeCleared").send()
    }

    // publisher
    @JvmStatic
    fun trackFollowAction(fromType: Int, action: String, publisherId: String?, inBatch: Boolean) {
        // The int fromType goes under "source" here, while the video events below send the same
        // kind of value under "fromType".
        AnalyticsEvent.create("followAction").put("source", fromType).put("action", action)
            .put("publisherID", publisherId).put("batch", inBatch).send()
    }

    @JvmStatic
    fun trackPublisherShow(feed: FeedItem?, source: Int, fromStack: FromStack?) {
        // Both ids come from the feed item; a null feed gives null for both, and a feed without a
        // publisher gives a null publisherID.
        AnalyticsEvent.create("publisherShown").put("itemID", feed?.id).put("publisherID", feed?.publisher?.id)
            .put("source", source).put("fromstack", fromStack?.toString()).send()
    }

    // nearby
    @JvmStatic
    fun trackLocationChangeClick() {
        AnalyticsEvent.create("locationChangeClicked").send()
    }

    @JvmStatic
    fun trackFeedClick(item: FeedItem, position: Int, sourceId: Int, fromStack: FromStack?) {
        // item is non-null here, so itemID, itemType and requestID are always read from it;
        // sourceId goes under "source".
        AnalyticsEvent.create("feedClicked").put("itemID", item.id).put("itemType", item.stringType)
            .put("requestID", item.requestId).put("position", position).put("source", sourceId)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun trackFeedsShown(items: String, sourceId: Int, fromStack: FromStack?) {
        // items is sent as one string the caller has built.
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
        // Coordinates are taken as strings and sent as given, with no parsing or rounding.
        AnalyticsEvent.create("noDistrictShown").put("defaultCity", defaultCity).put("address", address)
            .put("latitude", latitude).put("longitude", longitude).send()
    }

    @JvmStatic
    fun trackCurrentLocation(latitude: String, longitude: String, address: String) {
        AnalyticsEvent.create("currentLocation").put("latitude", latitude).put("longitude", longitude)
            .put("address", address).send()
    }

    // loginwin
    @JvmStatic
    fun reportLoginWindowSucceed(code: Int) {
        AnalyticsEvent.create("loginSucceed").put("code", code).send()
    }

    // update
    @JvmStatic
    fun reportUpdatePopupShown() {
        AnalyticsEvent.create("updatePopupShown").send()
    }

    @JvmStatic
    fun reportUpdateStart(type: String, versionCode: Int, availableVersionCode: Int) {
        // The installed and the offered version codes go under separate keys, as given.
        AnalyticsEvent.create("updateStarted").put("type", type).put("versionCode", versionCode)
            .put("availableVersionCode", availableVersionCode).send()
    }

    @JvmStatic
    fun reportUpdateCanceledImmediately() {
        AnalyticsEvent.create("updateCanceledImmediately").send()
    }

    @JvmStatic
    fun reportCloseDownloadingClicked() {
        AnalyticsEvent.create("updateDownloadingClosed").send()
    }

    @JvmStatic
    fun reportSkipConfirmed() {
        AnalyticsEvent.create("updateSkipConfirmed").send()
    }

    // the action sheet
    @JvmStatic
    fun videoPermissionClicked(itemId: String?, publisherId: String?, fromStack: FromStack?) {
        AnalyticsEvent.create("videoPermissionClicked").put("itemID", itemId).put("publisherID", publisherId)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun videoDeleted(item: FeedItem?, fromStack: FromStack?) {
        AnalyticsEvent.create("videoDeleted").put("itemID", item?.id).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun tryToFollowClicked(fromType: Int, itemId: String?, publisherId: String?, fromStack: FromStack?) {
        AnalyticsEvent.create("tryToFollowClicked").put("fromType", fromType).put("itemID", itemId)
            .put("publisherID", publisherId).put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun shareClicked(item: FeedItem?, fromType: Int, target: String, fromStack: FromStack?) {
        AnalyticsEvent.create("shareClicked").put("itemID", item?.id).put("fromType", fromType).put("target", target)
            .put("fromstack", fromStack?.toString()).send()
    }

    @JvmStatic
    fun pinClicked(pin: Int) {
        AnalyticsEvent.create("pinClicked").put("pin", pin).send()
    }

    // content pages: hashtag, effect and sound feeds
    @JvmStatic
    fun reportNetworkTip(feedId: String) {
        AnalyticsEvent.create("networkTipShown").put("feedId", feedId).send()
    }

    @JvmStatic
    fun reportEvent(feedId: String, result: String?) {
        AnalyticsEvent.create("feedLoaded").put("feedId", feedId).put("result", result).send()
    }

    @JvmStatic
    fun reportItemClick(item: FeedItem, position: Int, feedId: Int, fromStack: FromStack?) {
        // The position goes under "index" here, while trackFeedClick sends it under "position".
        AnalyticsEvent.create("itemClicked").put("itemID", item.id).put("index", position).put("feedId", feedId)
            .put("fromstack", fromStack?.toString()).send()
    }

    // search
    private fun send(name: String, vararg params: Pair<String, Any?>) {
        // Pairs are put in the order given; with no pairs, as for most tab-host events, only the
        // name is sent.
        val event = AnalyticsEvent.create(name)
        params.forEach { event.put(it.first, it.second) }
        event.send()
    }

    /**
     * The key set shared by the search-side video events, with the position under "index".
     */
    private fun video(name: String, item: FeedItem?, fromType: Int, position: Int, fromStack: FromStack?) =
        send(name, "itemID" to item?.id, "fromType" to fromType, "index" to position, "fromstack" to fromStack?.toString())

    @JvmStatic
    fun reportSearchPageShow(keyword: String?, queryId: String?, queryFrom: String?) =
        send("searchPageShown", "keyword" to keyword, "queryID" to queryId, "queryFrom" to queryFrom)

    /**
     * The whole SearchTrackItem is serialized with a new Gson into one JSON string under "item".
     */
    @JvmStatic
    fun reportTrackItemClick(keyword: String?, requestId: String?, queryId: String?, queryFrom: String?, tab: String, page: String,
                             sectionId: String?, item: SearchTrackItem) =
        send("searchItemClicked", "keyword" to keyword, "requestID" to requestId, "queryID" to queryId, "queryFrom" to queryFrom,
            "tab" to tab, "page" to page, "sectionID" to sectionId, "item" to Gson().toJson(item))

    /**
     * Same keys as reportTrackItemClick, with the item serialized the same way, sent as
     * "searchItemShown".
     */
    @JvmStatic
    fun reportTrackItemShow(keyword: String?, requestId: String?, queryId: String?, queryFrom: String?, tab: String, page: String,
                            sectionId: String?, item: SearchTrackItem) =
        send("searchItemShown", "keyword" to keyword, "requestID" to requestId, "queryID" to queryId, "queryFrom" to queryFrom,
            "tab" to tab, "page" to page, "sectionID" to sectionId, "item" to Gson().toJson(item))

    @JvmStatic
    fun reportSearchTrackInfo(keyword: String?, requestId: String?, queryId: String?, queryFrom: String?, tab: String, page: String,
                              tracks: String) =
        send("searchResult", "keyword" to keyword, "requestID" to requestId, "queryID" to queryId, "queryFrom" to queryFrom,
            "tab" to tab, "page" to page, "tracks" to tracks)

    /**
     * Sent as "videoClicked" through video.
     */
    @JvmStatic
    fun reportFeedClicked(item: FeedItem?, position: Int, fromType: Int, fromStack: FromStack?) =
        video("videoClicked", item, fromType, position, fromStack)

    /**
     * Sends exactly what reportFeedClicked sends, under "videoClicked".
     */
    @JvmStatic
    fun reportVideoClick(item: FeedItem?, position: Int, fromType: Int, fromStack: FromStack?) = reportFeedClicked(item, position, fromType, fromStack)

    /**
     * Forwards with traceId as requestID, searchId as queryID and source as sectionID.
     */
    @JvmStatic
    fun reportTrackClicked(source: String, queryFrom: String?, traceId: String?, searchId: String?, tab: String, page: String,
                           keyword: String?, item: SearchTrackItem) = reportTrackItemClick(keyword, traceId, searchId, queryFrom, tab, page, source, item)

    /**
     * Same argument mapping as reportTrackClicked, ending in a "searchItemShown" event.
     */
    @JvmStatic
    fun reportTrackViewed(source: String, queryFrom: String?, traceId: String?, searchId: String?, tab: String, page: String,
                          keyword: String?, item: SearchTrackItem) = reportTrackItemShow(keyword, traceId, searchId, queryFrom, tab, page, source, item)

    @JvmStatic
    fun reportSearchTracks(source: String, queryFrom: String?, traceId: String?, searchId: String?, tab: String, page: String, tracks: String) =
        reportSearchTrackInfo(source, traceId, searchId, queryFrom, tab, page, tracks)

    /**
     * A comment click carries no position, so -1 is sent as the index.
     */
    @JvmStatic
    fun reportCommentClick(item: FeedItem?, fromType: Int, fromStack: FromStack?) = video("commentClicked", item, fromType, -1, fromStack)

    @JvmStatic
    fun reportLike(item: FeedItem?, fromType: Int, position: Int, fromStack: FromStack?) = video("likeClicked", item, fromType, position, fromStack)

    /**
     * The keys of video plus a "reason" key put between index and fromstack.
     */
    @JvmStatic
    fun reportUnlike(item: FeedItem?, fromType: Int, position: Int, reason: String, fromStack: FromStack?) =
        send("unlikeClicked", "itemID" to item?.id, "fromType" to fromType, "index" to position, "reason" to reason,
            "fromstack" to fromStack?.toString())

    @JvmStatic
    fun reportLikeSuccess(item: FeedItem?, fromType: Int, position: Int, fromStack: FromStack?) = video("likeSucceed", item, fromType, position, fromStack)

    // the four-tab host
    @JvmStatic
    fun reportFollowingNtfShown() = send("followingNtfShown")

    @JvmStatic
    fun reportMeClick() = send("meClicked")

    @JvmStatic
    fun reportPublishClick() = send("publishClicked")

    /**
     * shootId may be null and is sent as given under "shootID".
     */
    @JvmStatic
    fun reportRetryUpload(shootId: String?) = send("uploadRetried", "shootID" to shootId)

    @JvmStatic
    fun reportTabClick(name: String) = send("tabClicked", "tab" to name)

    @JvmStatic
    fun reportNotificationShown() = send("notificationShown")

    // the music library
    @JvmStatic
    fun trackBgmPageShown(from: String?, shootId: String?) {
        // The music library events chain put calls directly, like the groups above send, with
        // nullable values passed through.
        AnalyticsEvent.create("bgmPageShown").put("from", from).put("shootID", shootId).send()
    }

    @JvmStatic
    fun reportMusicSearch(word: String?) {
        AnalyticsEvent.create("musicSearched").put("word", word).send()
    }

    @JvmStatic
    fun reportMusicHistoryRemoved(word: String?) {
        AnalyticsEvent.create("musicSearchHistoryRemoved").put("word", word).send()
    }

    @JvmStatic
    fun reportMusicHistoryCleared() {
        AnalyticsEvent.create("musicSearchHistoryCleared").send()
    }
}

