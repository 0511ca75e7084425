/*
 * Binds a CommentItem reply row and sends every interaction to one
 * OnCommentReplyItemClickListener, with the row's adapter position read at tap time. The creator
 * label compares the reply's publisher id with publisherId. The "@name" prefix compares the
 * reply's reply_cid with commentId. ViewHolder.updateLikeStatus draws the like state through
 * CommentItemBinder.showLike, and callers can also call it on its own.
 */
package com.mx.welvilor.binder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.listener.OnCommentReplyItemClickListener
import com.mx.welvilor.module.CommentItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One reply under the comment [commentId]: avatar, name (marked when it is the video's
 * [publisherId]), "@replied-to" and the text, and its like; taps go to [listener] with the reply's
 * place in the list.
 */
class CommentReplyItemBinder(
    private val publisherId: String?,
    private val commentId: String?,
    private val listener: OnCommentReplyItemClickListener
) : ItemViewBinder<CommentItem, CommentReplyItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_comment_reply, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: CommentItem) {
        val view = holder.itemView
        ImageLoader.with(view.context).load(item.publisher?.avatar).placeholder(R.drawable.ic_avatar)
            .error(R.drawable.ic_avatar).into(view.findViewById<ImageView>(R.id.avatar_iv))
        view.findViewById<TextView>(R.id.name_tv).text = item.publisher?.name
        // TextUtils.equals treats two nulls as equal, so a reply with no publisher id shows the
        // creator label when publisherId is null too.
        view.findViewById<View>(R.id.creator_tv).visibility =
            if (TextUtils.equals(item.publisher?.id, publisherId)) View.VISIBLE else View.GONE
        // A reply to another reply names who it answers; a reply to the comment itself does not.
        val replied = item.replyPublisher?.name
        // With commentId "c1", a reply whose reply_cid is "c1" shows only its content. A reply
        // with reply_cid "r7" and replied-to name "user1" shows "@user1 " before its content. A
        // null or empty name never gets the prefix, and two null ids also count as equal.
        val toReply = !replied.isNullOrEmpty() && !TextUtils.equals(item.reply_cid, commentId)
        view.findViewById<TextView>(R.id.comment_tv).text = if (toReply) "@$replied ${item.content}" else item.content
        holder.updateLikeStatus(item)
        view.findViewById<View>(R.id.comment_tv).setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
        view.findViewById<View>(R.id.comment_tv).setOnLongClickListener {
            // Returning true marks the long press as handled, so no click follows it.
            listener.onItemLongClick(item, holder.adapterPosition, it)
            true
        }
        view.findViewById<View>(R.id.like_layout).setOnClickListener { listener.onLikeClick(item, holder.adapterPosition) }
        view.findViewById<View>(R.id.avatar_iv).setOnClickListener { listener.onIconClick(item, holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun updateLikeStatus(item: CommentItem) = CommentItemBinder.showLike(itemView, item)
    }
}
