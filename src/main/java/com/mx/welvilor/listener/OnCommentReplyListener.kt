/*
 * Handed over with each click in a reply area, so the handler can call back into the very row the
 * click came from once its request ends.
 */
package com.mx.welvilor.listener

import com.mx.welvilor.module.CommentItem
import com.mx.welvilor.module.CommentListBean

/** A comment row's reply list, told what happened to its replies. */
interface OnCommentReplyListener {
    /** A page of replies, or null when it failed. */
    fun onLoadReplyDone(listBean: CommentListBean?)

    fun onAddReplyCommentDone(item: CommentItem?, inReplyList: Boolean)

    fun onLikeReplyDone(item: CommentItem)

    fun onDeleteReplyDone()
}
