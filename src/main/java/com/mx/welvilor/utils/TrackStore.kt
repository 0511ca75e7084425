/*
 * Each method sends one comment-list analytics event through AnalyticsEvent's builder chain. Every
 * event carries the feed item's id and the publisher's id under the same keys. The like and unlike
 * methods take the CommentItem and read its id, while delete takes the comment id directly.
 */
package com.mx.welvilor.utils

import com.mx.welvilor.module.CommentItem
import com.mx.welvilor.n.AnalyticsEvent

/** Analytics of the comment list. */
object TrackStore {
    /** [isReply] is 1 for a reply, 0 for a comment. */
    @JvmStatic
    fun trackSendComment(feedId: String?, publisherId: String?, fromType: Int, isReply: Int) {
        AnalyticsEvent.create("commentSent").put("itemID", feedId).put("publisherID", publisherId)
            .put("fromType", fromType).put("isReply", isReply).send()
    }

    @JvmStatic
    fun trackLike(feedId: String?, publisherId: String?, item: CommentItem, fromType: Int) {
        AnalyticsEvent.create("commentLiked").put("itemID", feedId).put("publisherID", publisherId)
            .put("commentID", item.id).put("fromType", fromType).send()
    }

    @JvmStatic
    fun trackUnlike(feedId: String?, publisherId: String?, item: CommentItem, fromType: Int) {
        AnalyticsEvent.create("commentUnliked").put("itemID", feedId).put("publisherID", publisherId)
            .put("commentID", item.id).put("fromType", fromType).send()
    }

    @JvmStatic
    fun trackDelete(feedId: String?, publisherId: String?, commentId: String?) {
        // Unlike the other three events, this one sends no fromType.
        AnalyticsEvent.create("commentDeleted").put("itemID", feedId).put("publisherID", publisherId)
            .put("commentID", commentId).send()
    }
}
