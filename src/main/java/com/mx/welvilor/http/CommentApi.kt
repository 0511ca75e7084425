/*
 * Wraps each comment endpoint in a single HttpClient call. The read calls build their query map
 * from their arguments and GET it. The write calls POST a map the caller built. Every call hands
 * its callback straight through, along with the class named for the answer. Paging works by token:
 * the next value from one list answer is passed back as next for the following page.
 */
package com.mx.welvilor.http

import com.mx.welvilor.module.CommentListBean
import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.network.HttpClient.HttpCallback

/**
 * The app API of a video and its comments. Lists answer `CommentListBean` (`comments`, `total`, `next`:
 * empty on the last page); sends answer `CommentResponse` (`status` "done", the new `cid`).
 */
object CommentApi {
    /** Loads the one item [id] of [type] (`GET v1/feed/item?id=&type=`). */
    @JvmStatic
    fun loadFeedItem(id: String, type: String, callback: HttpCallback<FeedItem>) {
        HttpClient.get(ApiUrls.feedItemUrl, mapOf("id" to id, "type" to type), FeedItem::class.java, callback)
    }

    /** A page of [vid]'s comments after [next]. */
    @JvmStatic
    fun loadCommentList(vid: String?, cid: String?, next: String?, size: Int, callback: HttpCallback<CommentListBean>) {
        // vid, cid and next may be null and go into the map unchanged.
        val params = mapOf("vid" to vid, "cid" to cid, "next" to next, "size" to size)
        HttpClient.get(ApiUrls.commentListUrl, params, CommentListBean::class.java, callback)
    }

    /** The comment [cid] first, then its replies. */
    @JvmStatic
    fun loadCommentDetail(vid: String?, cid: String?, callback: HttpCallback<CommentListBean>) {
        HttpClient.get(ApiUrls.commentDetailUrl, mapOf("vid" to vid, "cid" to cid), CommentListBean::class.java, callback)
    }

    /** A page of the replies to the comment [cid]. */
    @JvmStatic
    fun loadReplies(vid: String?, cid: String?, next: String?, size: Int, callback: HttpCallback<CommentListBean>) {
        val params = mapOf("vid" to vid, "cid" to cid, "next" to next, "size" to size)
        HttpClient.get(ApiUrls.commentRepliesUrl, params, CommentListBean::class.java, callback)
    }

    @JvmStatic
    fun sendComment(params: Map<String, Any?>, callback: HttpCallback<CommentResponse>) {
        // params go out unchanged, so the caller decides every field of the request.
        HttpClient.post(ApiUrls.sendCommentUrl, params, CommentResponse::class.java, callback)
    }

    @JvmStatic
    fun sendReplyComment(params: Map<String, Any?>, callback: HttpCallback<CommentResponse>) {
        HttpClient.post(ApiUrls.replyCommentUrl, params, CommentResponse::class.java, callback)
    }

    @JvmStatic
    fun deleteComment(params: Map<String, Any?>, callback: HttpCallback<Void>) {
        // The answer is read as Void, so the callback learns success or failure but gets no
        // content.
        HttpClient.post(ApiUrls.deleteCommentUrl, params, Void::class.java, callback)
    }

    /** `change` is 1 for a like and -1 for taking it back. */
    @JvmStatic
    fun likeComment(params: Map<String, Any?>, callback: HttpCallback<Void>) {
        HttpClient.post(ApiUrls.likeCommentUrl, params, Void::class.java, callback)
    }
}
