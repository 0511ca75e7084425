/*
 * A MultiType binder that loads a FeedItem's largeThumbnail into the cell with Glide. On tap it
 * posts a DriftBottleFragmentBase.ItemClickCommand carrying the cell's adapter position and the
 * type given at construction, so the receiver can tell which list was tapped.
 */
package com.mx.welvilor.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.fragment.DriftBottleFragmentBase
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A grid cell of one of the user's bottles: its cover; a tap posts ItemClickCommand for the page of [type]. */
class BottleItemBinder(private val type: Int) : ItemViewBinder<FeedItem, BottleItemBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.local_thumb_iv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_local_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeedItem) {
        Glide.with(holder.thumb).load(item.largeThumbnail).into(holder.thumb)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not at bind, so it matches the cell's place after
            // the list has changed.
            DriftBottleFragmentBase.ItemClickCommand(holder.adapterPosition, type).post()
        }
    }
}
