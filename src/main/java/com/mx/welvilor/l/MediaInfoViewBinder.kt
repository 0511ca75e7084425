/*
 * Binds MediaInfo rows for the file scanner grid. Taps are reported as commands on the EventBus,
 * so the binder holds no reference to its page.
 */
package com.mx.welvilor.l

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.fragment.FileScannerFragmentBase
import com.mx.welvilor.module.MediaInfo
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A grid cell of a device file in the file scanner: its thumbnail, name and selected state; a tap posts ItemClickCommand. */
class MediaInfoViewBinder : ItemViewBinder<MediaInfo, MediaInfoViewBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.thumbnail_iv)
        val name: TextView = view.findViewById(R.id.name_tv)
        val select: View = view.findViewById(R.id.select_view)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_media_info, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MediaInfo) {
        // Uses the stored thumbnail when there is one, otherwise loads the file at path.
        Glide.with(holder.thumb).load(item.thumbnail ?: item.path).into(holder.thumb)
        holder.name.text = item.name
        // Mirrors item.isSelected only when bound, so a changed selection shows after a rebind.
        holder.select.isSelected = item.isSelected
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so the command carries the cell's current
            // position even after items moved.
            FileScannerFragmentBase.ItemClickCommand(holder.adapterPosition).post()
        }
    }
}
