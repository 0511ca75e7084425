/*
 * Binds one top-level comment row and the nested list of its replies. The holder is reused across
 * binds, so it keeps its own reply list, a set of reply ids already shown and a paging cursor
 * `next`, and bind resets all three. Clicks are forwarded to itemClickListener with the comment's
 * position. The "done" callbacks update the reply list in place and send the matching adapter
 * notifications. Reply taps from CommentReplyItemBinder reach the holder and go on with the
 * parent's position and the flag true. replyPosition records which reply the last like or long
 * click came from, so later like or delete results apply to that same row.
 */
package com.mx.welvilor.binder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.list.JoyRecyclerView
import com.mx.welvilor.listener.OnCommentItemClickListener
import com.mx.welvilor.listener.OnCommentReplyItemClickListener
import com.mx.welvilor.listener.OnCommentReplyListener
import com.mx.welvilor.module.CommentItem
import com.mx.welvilor.module.CommentListBean
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.utils.DateUtils
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * publisherId is compared with each publisher id to show the creator badge, and it is passed on to
 * every reply binder.
 */
class CommentItemBinder(val publisherId: String?, val itemClickListener: OnCommentItemClickListener) : ItemViewBinder<CommentItem, CommentItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentItem) {
        // The position is read once here and captured by the click lambdas set up in bind.
        holder.bind(getPosition(holder), item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnCommentReplyListener, OnCommentReplyItemClickListener {

        /**
         * This is the comment last bound. Its replyCount is changed in place when replies are
         * added or deleted.
         */
        private var commentItem = CommentItem()
        private var commentPosition: Int = 0
        /**
         * Index into replyList of the reply last liked or long-pressed. onDeleteReplyDone and
         * onLikeReplyDone read it to find their row.
         */
        private var replyPosition: Int = 0
        /**
         * The same list instance is set as the adapter's items, so every change to it must be
         * followed by a notify call.
         */
        private var replyList = ArrayList<CommentItem>()
        /**
         * Paging cursor for replies. When it is null, a click on the view-reply row collapses the
         * list. Any other value, including "", is sent to the listener as the cursor for the next
         * load.
         */
        private var next: String? = ""
        /**
         * Ids of replies already in replyList, either from the bound comment or added locally.
         * Pages that arrive later drop these ids so no reply shows twice.
         */
        private var addReplyList = ArrayList<String>()
        private var layoutManager: LinearLayoutManager? = null
        private var adapter: MultiTypeAdapter? = null

        /**
         * The nested list is set up once per holder. Later binds reuse the same adapter and only
         * swap its items.
         */
        init {
            //子评论
            layoutManager = object : LinearLayoutManager(itemView.context) {
            }
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view)?.layoutManager = layoutManager
            adapter = MultiTypeAdapter(ArrayList<Any>())
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).adapter = adapter
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).setupLoadMore()
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).setupRefresh()
        }

        private fun clearReplyList() {
            if (replyList.isNotEmpty()) {
                replyList.clear()
            }

            if (addReplyList.isNotEmpty()) {
                addReplyList.clear()
            }
        }

        /**
         * Example: replyCount 5 with 2 embedded replyComments. Both rows show, the button stays
         * visible and its count reads 3, the replies not yet loaded.
         */
        internal fun bind(position: Int, item: CommentItem) {
            commentItem = item
            this.commentPosition = position
            itemView.findViewById<LinearLayout>(R.id.reply_layout).visibility = if (item.replyCount == 0L) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.view_reply_layout).visibility = if (item.replyCount == 0L) View.GONE else View.VISIBLE
            //reply_loading_layout
            itemView.findViewById<View>(R.id.reply_loading_layout).visibility = View.GONE
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).visibility = View.GONE
            // The full count is set first and is replaced at the branch below when some replies
            // are already embedded.
            updateReplyCommentCount(item.replyCount)
            clearReplyList()
            next = ""

            if (!item.replyComments.isNullOrEmpty()) {
                replyList.addAll(item.replyComments)
                itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).visibility = View.VISIBLE
                for (bean in item.replyComments) {
                    addReplyList.add(bean.id)
                }
                if (item.replyComments.size < item.replyCount) {
                    itemView.findViewById<LinearLayout>(R.id.view_reply_layout).visibility = View.VISIBLE
                    updateReplyCommentCount(item.replyCount - item.replyComments.size)
                } else {
                    itemView.findViewById<LinearLayout>(R.id.view_reply_layout).visibility = View.GONE
                }
            }

            // The reply binder is built with this comment's id and this holder as its listener, so
            // it is registered again on every bind.
            adapter?.register(CommentItem::class.java, CommentReplyItemBinder(publisherId, item.id, this))
            adapter?.items = replyList
            adapter?.notifyDataSetChanged()

            itemView.findViewById<AppCompatTextView>(R.id.comment_tv)
                    .setOnLongClickListener {
                        itemClickListener.onItemLongClick(item, position, itemView.findViewById<AppCompatTextView>(R.id.comment_tv), false, null)
                        true
                    }
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv)
                    .setOnClickListener {
                        itemClickListener.onItemClick(item, position, false, this)
                    }
            itemView.findViewById<LinearLayout>(R.id.like_layout)
                    .setOnClickListener {
                        itemClickListener.onLikeClick(item, position, false, null)
                    }
            itemView.findViewById<RoundedImageView>(R.id.avatar_iv)
                    .setOnClickListener {
                        itemClickListener.onIconClick(item, position)
                    }
            // The same row either loads the next page or collapses, depending on `next` (see the
            // field).
            itemView.findViewById<LinearLayout>(R.id.view_reply_layout).setOnClickListener {
                if (next == null) {
                    collapseReplyList()
                } else {
                    loadReplyList()
                }
            }
            val request = ImageLoader.with(itemView.context)
                    .load(item.publisher.avatar)
            request.diskCacheStrategy(DiskCacheStrategy.DATA)
            request.placeholder(R.drawable.ic_avatar)
            request.error(R.drawable.ic_avatar)
            request.into(itemView.findViewById<RoundedImageView>(R.id.avatar_iv))
            itemView.findViewById<TextView>(R.id.name_tv).text = item.publisher.name
            itemView.findViewById<TextView>(R.id.creator_tv).visibility = if (TextUtils.equals(item.publisher.id, publisherId)) View.VISIBLE else View.GONE
            updateLikeStatus(item)

            // When the content is empty, this returns before the comment text and the verified
            // badge are set.
            if (TextUtils.isEmpty(item.content)) {
                return
            }

            // Example: content "Nice" (4 chars) gives "Nice  " followed by the formatted time.
            // Both spans run from index 4 to the end, so the two spaces and the time are drawn
            // grey at 0.857 of the text size.
            val builder = SpannableStringBuilder(item.content + "  " + DateUtils.formatTime(item.publishTime))
            val color = ContextCompat.getColor(itemView.context, R.color.white_a40)
            val colorSpan = ForegroundColorSpan(color)
            builder.setSpan(colorSpan, item.content.length, builder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setSpan(RelativeSizeSpan(0.857f),
                    item.content.length, builder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.comment_tv).text = builder
            itemView.findViewById<ImageView>(R.id.iv_verified).visibility = if (item.publisher.isVerified) View.VISIBLE else View.GONE
        }

        /**
         * Reply rows use the same companion helper, so comments and replies draw likes the same
         * way.
         */
        fun updateLikeStatus(item: CommentItem) = showLike(itemView, item)

        override fun onDeleteReplyDone() {
            // Guards against a replyPosition that no longer points into the list before removeAt
            // is called.
            if (replyPosition >= replyList.size) {
                return
            }

            commentItem.replyCount--
            replyList.removeAt(replyPosition)
            adapter?.notifyItemRemoved(replyPosition)
            // Rebinds the rows after the removed index so that their positions move up by one.
            adapter?.notifyItemRangeChanged(replyPosition, replyList.size)
            if (replyList.isEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.reply_layout).visibility = View.GONE
            }
        }

        /**
         * The reply's index is stored first, so onLikeReplyDone can find the row once the listener
         * reports back.
         */
        override fun onLikeClick(item: CommentItem?, position: Int) {
            this.replyPosition = position
            itemClickListener.onLikeClick(item, commentPosition, true, this)
        }

        /**
         * The comment's own replyComments are cleared as well, so a rebind does not bring back the
         * embedded replies. With `next` reset to "", the next click loads from the start.
         */
        private fun collapseReplyList() {
            next = ""
            clearReplyList()
            if (!commentItem.replyComments.isNullOrEmpty()) {
                commentItem.replyComments.clear()
            }
            adapter?.notifyDataSetChanged()
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).visibility = View.GONE
            updateReplyCommentCount(commentItem.replyCount)
            // Passes the holder's own position, not commentPosition.
            itemClickListener.onPackUpClick(position)
        }

        /**
         * The button always goes back to a visible count with the expand icon. onLoadReplyDone
         * later changes both the text and the icon.
         */
        private fun updateReplyCommentCount(count: Long) {
            itemView.findViewById<TextView>(R.id.view_reply_tv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.view_reply_tv).text = itemView.context.getString(R.string.view_reply_comment, count)
            itemView.findViewById<AppCompatImageView>(R.id.expand_reply_iv).setImageResource(R.drawable.ic_comment_expand)
        }


        override fun onItemClick(item: CommentItem, position: Int) {
            itemClickListener.onItemClick(item, this.commentPosition, true, this)
        }


        /**
         * The button is hidden while loading. onLoadReplyDone shows it again when the listener
         * calls back.
         */
        private fun loadReplyList() {
            itemView.findViewById<LinearLayout>(R.id.view_reply_layout).visibility = View.GONE
            //reply_loading_layout
            itemView.findViewById<View>(R.id.reply_loading_layout).visibility = View.VISIBLE
            itemClickListener.onViewReplyClick(commentItem, commentPosition, next, this)
        }

        override fun onLoadReplyDone(listBean: CommentListBean?) {
            //reply_loading_layout
            itemView.findViewById<View>(R.id.reply_loading_layout).visibility = View.GONE
            // The button comes back even when the result is null, so a failed load can be retried.
            itemView.findViewById<LinearLayout>(R.id.view_reply_layout).visibility = View.VISIBLE

            if (listBean == null) {
                return
            }

            // `next` is stored before the label update below, which reads it to choose "collapse"
            // or "view more".
            next = listBean.next

            if (!listBean.comments.isNullOrEmpty()) {
                itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).visibility = View.VISIBLE
                // listBean.comments is changed in place. Example: addReplyList holds "a" and "b"
                // and the page brings "b" and "c". "b" is dropped and also removed from the id
                // list, so only "c" is added.
                val iterator = listBean.comments.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (addReplyList.contains(item.id)) {
                        iterator.remove()
                        addReplyList.remove(item.id)
                    }
                }
                val position = replyList.size
                replyList.addAll(listBean.comments)
                // Only the newly appended range is announced, starting at the old size.
                adapter?.notifyItemRangeInserted(position, replyList.size - position)
            }

            itemView.findViewById<TextView>(R.id.view_reply_tv).text =
                    itemView.context.getString(if (next.isNullOrEmpty()) R.string.view_reply_collapse else R.string.view_reply_view_more)
            itemView.findViewById<AppCompatImageView>(R.id.expand_reply_iv)
                    .setImageResource(if (next.isNullOrEmpty()) R.drawable.ic_comment_collapse else R.drawable.ic_comment_expand)
        }


        /**
         * New replies go to the top. item!! throws if the listener passes null.
         */
        override fun onAddReplyCommentDone(item: CommentItem?, inReplyList: Boolean) {
            commentItem.replyCount++
            itemView.findViewById<LinearLayout>(R.id.reply_layout).visibility = View.VISIBLE
            itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).visibility = View.VISIBLE
            replyList.add(0, item!!)
            adapter?.notifyItemInserted(0)
            // Rebinds every row, because each existing reply moved down by one index.
            adapter?.notifyItemRangeChanged(0, replyList.size)
            if (inReplyList) {
                // Only when inReplyList is true, the list scrolls to the top after 200 ms.
                itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).postDelayed({
                    itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).scrollToPosition(0)
                }, 200)
            }
            // The id is recorded so a later page does not add this reply again.
            addReplyList.add(item.id)
        }

        /**
         * The model at replyPosition is always updated. The on-screen row is redrawn only when its
         * view is laid out. Otherwise the function returns, and the new values show at the next
         * bind.
         */
        override fun onLikeReplyDone(item: CommentItem) {
            replyList[replyPosition].likedCount = item.likedCount
            replyList[replyPosition].liked = item.liked
            val holder = layoutManager?.findViewByPosition(replyPosition) ?: return
            (itemView.findViewById<JoyRecyclerView>(R.id.reply_recycler_view).getChildViewHolder(holder) as CommentReplyItemBinder.ViewHolder).updateLikeStatus(replyList[replyPosition])
        }


        /**
         * Unlike the other forwards, this passes the reply's own position rather than
         * commentPosition.
         */
        override fun onIconClick(item: CommentItem?, position: Int) {
            itemClickListener.onIconClick(item, position)
        }

        /**
         * The reply's index is stored so that a delete started from this long press can be applied
         * in onDeleteReplyDone.
         */
        override fun onItemLongClick(item: CommentItem?, position: Int, itemView: View?) {
            this.replyPosition = position
            itemClickListener.onItemLongClick(item, commentPosition, itemView, true, this)
        }
    }

    companion object {
        /** The like icon, count and colour of a comment or reply row. */
        fun showLike(itemView: View, item: CommentItem) {
            itemView.findViewById<AppCompatImageView>(R.id.like_iv)
                    .setImageResource(if (item.liked) R.drawable.ic_like_red else R.drawable.ic_like_gray)
            // The count text is still set at zero but stays hidden.
            itemView.findViewById<TextView>(R.id.like_count_tv).visibility =
                    if (item.likedCount == 0L) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.like_count_tv).text = CountFormatter.format(item.likedCount)
            // A liked row shows the count in the like colour. Otherwise it uses the same faded
            // white as the timestamp.
            itemView.findViewById<TextView>(R.id.like_count_tv).setTextColor(
                    itemView.context.resources.getColor(
                            if (item.liked) R.color.comment_like else R.color.white_a40))
        }
    }
}
