/*
 * Binds InsItem rows into image cells and shares one click listener across all of them. The
 * listener tells the cells apart by their tags.
 */
package com.mx.welvilor.l

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.module.InsItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A grid cell of a saved Instagram item; the view's tag is its position for the click listener. */
class InsItemBinder(private val listener: View.OnClickListener) : ItemViewBinder<InsItem, InsItemBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.local_thumb_iv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_local_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: InsItem) {
        // Shows the local copy when there is one, otherwise the remote thumbnail.
        Glide.with(holder.thumb).load(item.localPath ?: item.thumbnailUrl).into(holder.thumb)
        // Set again on every bind, so the tag follows rebinds; it is the position at bind time.
        holder.itemView.tag = holder.adapterPosition
        holder.itemView.setOnClickListener(listener)
    }
}
