/*
 * Binds a nearby FeedItem into a grid cell: its nearByThumbnail via Glide, a distance label, and a
 * tap that posts NearByFragment.OpenDetailCommand with the cell's adapter position read at tap
 * time. The label shows only when both the binder-wide showDistance switch and the item's own
 * isShowDistance are true.
 */
package com.mx.welvilor.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.fragment.NearByFragment
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A cell of the nearby grid: the cover and, while distances are shown, the distance. A tap opens the detail. */
class NearByItemBinder : ItemViewBinder<FeedItem, NearByItemBinder.ViewHolder>() {
    /**
     * A change reaches cells only when they are next bound; cells already shown keep their label
     * until the list rebinds them.
     */
    private var showDistance = true

    fun setShowDistance(showDistance: Boolean) {
        this.showDistance = showDistance
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.nearby_thumb_iv)
        val distance: TextView = view.findViewById(R.id.nearby_distance_tv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_nearby, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeedItem) {
        Glide.with(holder.thumb).load(item.nearByThumbnail).into(holder.thumb)
        holder.distance.visibility = if (showDistance && item.isShowDistance) View.VISIBLE else View.GONE
        // The text is filled from locationDistance through the nearby_distance string even when
        // the label is hidden.
        holder.distance.text = holder.itemView.context.getString(R.string.nearby_distance, item.locationDistance)
        holder.itemView.setOnClickListener { NearByFragment.OpenDetailCommand(holder.adapterPosition).post() }
    }
}
