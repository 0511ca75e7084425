/*
 * Four MultiType binders for search results, each reporting taps with the row's adapter position
 * read at tap time. FeedBinder shows a video row and routes like, comment and share to one action
 * callback tagged by a string; each recycled holder goes to the VideoPlayController.
 * PublisherBinder shows people and TrackBinder the more row. FeedItemBinder reuses
 * GridFeedItemBinder's cell, with the publisher name in place of the count.
 */
package com.mx.welvilor.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.listener.PublisherClickListener
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.player.VideoPlayController
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.view.ManagerPlayerView
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A video found by a search, as a row: publisher, description, the poster (the [controller] plays it in
 * place) and like, comment and share counts. Taps report the row's adapter position.
 */
class FeedBinder(
    private val publisherClick: (FeedItem, Int) -> Unit,
    private val itemClick: (Int) -> Unit,
    private val action: (String, FeedItem, Int) -> Unit,
    private val controller: VideoPlayController
) : ItemViewBinder<FeedItem, FeedBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val publisher: TextView = view.findViewById(R.id.sf_publisher)
        val desc: TextView = view.findViewById(R.id.sf_desc)
        val poster: ImageView = view.findViewById(R.id.sf_poster)
        val player: ManagerPlayerView = view.findViewById(R.id.sf_player)
        val like: TextView = view.findViewById(R.id.sf_like)
        val comment: TextView = view.findViewById(R.id.sf_comment)
        val share: TextView = view.findViewById(R.id.sf_share)
        /**
         * Set on every bind, so anything holding only the holder, such as the controller given it
         * in onViewRecycled, can see which item the row was last bound to.
         */
        var item: FeedItem? = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_search_feed, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeedItem) {
        holder.item = item
        // Falls back to ownerName when the item has no publisher object or that publisher has no
        // name.
        holder.publisher.text = item.publisher?.name ?: item.ownerName
        holder.desc.text = item.desc
        Glide.with(holder.poster).load(item.posterList?.firstOrNull()?.url).into(holder.poster)
        holder.like.text = CountFormatter.format(item.likeCount)
        // The selected state gives the like control its liked look. It is reset on every bind, so
        // a recycled row does not keep another item's like.
        holder.like.isSelected = item.liked
        holder.comment.text = CountFormatter.format(item.commentCount)
        holder.share.text = CountFormatter.format(item.wShareCount)
        holder.publisher.setOnClickListener { publisherClick(item, holder.adapterPosition) }
        holder.itemView.setOnClickListener { itemClick(holder.adapterPosition) }
        // All three controls share action; its first argument, "like", "comment" or "share", tells
        // them apart, so the receiver must match these exact strings.
        holder.like.setOnClickListener { action("like", item, holder.adapterPosition) }
        holder.comment.setOnClickListener { action("comment", item, holder.adapterPosition) }
        holder.share.setOnClickListener { action("share", item, holder.adapterPosition) }
    }

    /**
     * Every recycled holder goes to controller.release before it is reused for another item.
     */
    override fun onViewRecycled(holder: ViewHolder) = controller.release(holder)
}

/** A person found by a search: avatar, name, the follow button and the live badge. */
class PublisherBinder(private val activity: Activity?, private val listener: PublisherClickListener) :
    ItemViewBinder<PublisherBean, PublisherBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.sp_avatar)
        val name: TextView = view.findViewById(R.id.sp_name)
        val follow: TextView = view.findViewById(R.id.sp_follow)
        val live: View = view.findViewById(R.id.sp_live)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_search_publisher, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherBean) {
        Glide.with(holder.avatar).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        // Only UN_FOLLOWED shows the follow label; every other state shows following.
        holder.follow.setText(if (item.followState == PublisherBean.FollowState.UN_FOLLOWED) R.string.contact_follow else R.string.contact_following)
        holder.live.visibility = if (item.isInLive()) View.VISIBLE else View.GONE
        holder.follow.setOnClickListener { listener.onFollowClick(item, holder.adapterPosition) }
        holder.itemView.setOnClickListener { listener.onPublisherClick(item, holder.adapterPosition) }
        // The live badge reports only the publisher, with no position, and its taps are taken by
        // the badge rather than the row.
        holder.live.setOnClickListener { listener.onLiveClick(item) }
    }
}

/** The "see more" row under the people found, shown when there are more than the ones listed. */
class TrackBinder(private val onClick: () -> Unit) : ItemViewBinder<TrackBinder.ShowMoreItem, TrackBinder.ViewHolder>() {
    /**
     * Set by whoever builds the list. With false, the row stays an entry of the list but is
     * hidden.
     */
    class ShowMoreItem(val hasMore: Boolean)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_search_more, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ShowMoreItem) {
        holder.itemView.visibility = if (item.hasMore) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick() }
    }
}

/** A video found by a search, as a grid cell: its poster and publisher; [publisherClick] and [itemClick] (with the position). */
class FeedItemBinder(private val publisherClick: (FeedItem) -> Unit, itemClick: (Int) -> Unit) :
    GridFeedItemBinder(null, null, object : ItemClickListener {
        /**
         * Adapts the grid's ItemClickListener to itemClick, which gets only the position; long
         * presses are ignored.
         */
        override fun onItemClick(item: Any, position: Int) = itemClick(position)

        override fun onItemLongClick(item: Any, position: Int) {}
    }) {
    override fun onBindViewHolder(holder: GridFeedItemBinder.ViewHolder, item: FeedItem) {
        super.onBindViewHolder(holder, item)
        // Overwrites the view count set by super with the publisher name, falling back to
        // ownerName. A tap on that label goes to publisherClick, while a tap elsewhere on the cell
        // still goes to itemClick.
        holder.count.text = item.publisher?.name ?: item.ownerName
        holder.count.setOnClickListener { publisherClick(item) }
    }
}
