/*
 * The comment list reports every tap here, and the handler answers reply actions through the
 * passed listener; for example, a fetched page of replies goes back through onLoadReplyDone.
 */
package com.mx.welvilor.listener

import android.view.View
import com.mx.welvilor.module.CommentItem

/**
 * Taps on a comment row or on a reply inside it. [inReply] tells a reply from a top-level comment;
 * [listener] is the row that shows the replies and takes their changes back.
 */
interface OnCommentItemClickListener {
    fun onItemClick(item: CommentItem, position: Int, inReply: Boolean, listener: OnCommentReplyListener?)

    /**
     * Long presses also pass the pressed row's view, which may be null.
     */
    fun onItemLongClick(item: CommentItem?, position: Int, itemView: View?, inReply: Boolean, listener: OnCommentReplyListener?)

    fun onLikeClick(item: CommentItem?, position: Int, inReply: Boolean, listener: OnCommentReplyListener?)

    /**
     * With no reply flag or listener, the handler cannot tell a reply's icon tap from a comment's.
     */
    fun onIconClick(item: CommentItem?, position: Int)

    /** The next page of a comment's replies; [next] is empty for the first page. */
    fun onViewReplyClick(item: CommentItem?, position: Int, next: String?, listener: OnCommentReplyListener?)

    /** The replies of the comment at [position] were folded away. */
    fun onPackUpClick(position: Int)
}
