/*
 * An open grid-cell binder. The base shows a FeedItem's first poster and view count and reports
 * taps with the cell's adapter position at tap time. LikedFeedItemBinder and FeedItemBinder call
 * super and then reuse the holder's count TextView for other text.
 */
package com.mx.welvilor.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A grid cell of one of the user's videos: its poster and view count; taps go to [listener].
 * [fromType] is the page the cell was opened from.
 */
open class GridFeedItemBinder(
    private val context: Context?, val fromType: Int?, private val listener: ItemClickListener? = null
) : ItemViewBinder<FeedItem, GridFeedItemBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.feed_thumb_iv)
        val count: TextView = view.findViewById(R.id.feed_view_count_tv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_feed_grid_pages, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeedItem) {
        Glide.with(holder.thumb).load(item.posterList?.firstOrNull()?.url).into(holder.thumb)
        holder.count.text = item.viewCount.toString()
        // listener is optional; when it is null, taps on the cell have no effect.
        holder.itemView.setOnClickListener { listener?.onItemClick(item, holder.adapterPosition) }
    }
}

/** A grid cell of a video the user liked: the like count in place of the view count. */
class LikedFeedItemBinder(fromType: Int?, listener: ItemClickListener?) :
    GridFeedItemBinder(null, fromType, listener) {
    override fun onBindViewHolder(holder: ViewHolder, item: FeedItem) {
        // super sets the view count and the click first; this only overwrites the count text. A
        // video with 10 views and 3 likes shows 3.
        super.onBindViewHolder(holder, item)
        holder.count.text = item.likeCount.toString()
    }
}
