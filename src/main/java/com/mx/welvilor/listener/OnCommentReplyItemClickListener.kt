/*
 * The same actions as the comment listener, but with no reply flag or listener, since each item
 * here is already a reply.
 */
package com.mx.welvilor.listener

import android.view.View
import com.mx.welvilor.module.CommentItem

/** Taps on one reply row; [position] is the reply's place in its list. */
interface OnCommentReplyItemClickListener {
    fun onItemClick(item: CommentItem, position: Int)

    fun onItemLongClick(item: CommentItem?, position: Int, itemView: View?)

    fun onLikeClick(item: CommentItem?, position: Int)

    fun onIconClick(item: CommentItem?, position: Int)
}
