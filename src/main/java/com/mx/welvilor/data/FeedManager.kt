/*
 * Keeps the paging cursor, next, and at most one tracked request per instance. load cancels the
 * tracked request, picks the URL from the tab type or content source and builds the query. It then
 * stores the new cursor from each successful page. hasMore reads that cursor.
 */
package com.mx.welvilor.data

import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/**
 * Loads a home feed page by page: tab type 0 is the Following feed (v1/feed/following), 27 the
 * Nearby feed (v1/feed/nearby, around the place given to [setParams]), any other the For You feed
 * (v1/feed/list). The server's `next` cursor asks for the following page; an empty one ends the
 * feed. A content page's feed ([source] given) is that sound's, hashtag's or effect's videos.
 */
class FeedManager(private val tabType: Int, private var next: String?) {
    /**
     * Held so that cancel can stop the request, and cleared when an answer arrives.
     */
    private var handle: HttpClient.RequestHandle? = null
    private var location: UserLocation? = null
    private var source: String? = null

    /** The videos of [source]: [feedId] 2 a sound's, 3 a hashtag's, 4 an effect's (the favourite types). */
    constructor(source: String?, feedId: Int, next: String?) : this(feedId, next) {
        this.source = source
    }

    /** The nearby feed's place and the page token its next request sends. */
    fun setParams(location: UserLocation?, next: String?) {
        this.location = location
        this.next = next
    }

    fun hasMore(): Boolean = !next.isNullOrEmpty()

    /** Loads the first page, or with [loadMore] the page after the last one loaded. */
    fun load(loadMore: Boolean, callback: FeedCallback) {
        // The previous request is cancelled first, so each instance follows one page request at a
        // time.
        cancel()
        val url = if (source != null) ApiUrls.contentFeedUrl(tabType) else if (tabType == 0) ApiUrls.followingFeedUrl else if (tabType == 27) ApiUrls.nearbyFeedUrl else ApiUrls.feedUrl
        // The nearby feed always sends the stored cursor, even on a first load, so setParams
        // decides where it starts. A content feed sends its cursor only on loadMore. Other feeds
        // send no parameters on a first load, and none either with loadMore once the cursor is
        // empty.
        val params = if (tabType == 27) mapOf<String, Any?>(
            "lat" to location?.latitude, "lng" to location?.longitude, "city" to location?.address, "next" to next
        ) else if (source != null) mapOf<String, Any?>("id" to source, "next" to if (loadMore) next else null)
        else if (loadMore && hasMore()) mapOf<String, Any?>("next" to next) else null
        handle = HttpClient.get(url, params, FeedList::class.java, object : ApiCallback<FeedList>() {
            override fun onSucceed(result: FeedList?) {
                handle = null
                // A null result keeps the old cursor. For example, after a page whose next is
                // "p2", load(true) sends next=p2, and a page with an empty next makes hasMore
                // false.
                if (result != null) next = result.next
                callback.onSucceed(result)
            }

            override fun onFailed(code: Int, message: String?) {
                handle = null
                callback.onFailed(code, message)
            }
        })
    }

    fun cancel() {
        handle?.request?.cancel()
        handle = null
    }
}
