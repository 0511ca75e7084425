package com.mx.welvilor.http

import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/** The API of a video and its comments. */
object CommentApi {
    /** Loads the one item [id] of [type] (`GET v1/feed/item?id=&type=`). */
    @JvmStatic
    fun loadFeedItem(id: String, type: String, callback: HttpClient.HttpCallback<FeedItem>) {
        HttpClient.get(ApiUrls.feedItemUrl, mapOf("id" to id, "type" to type), FeedItem::class.java, callback)
    }
}
