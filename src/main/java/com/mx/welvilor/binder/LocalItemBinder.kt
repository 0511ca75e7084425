/*
 * Binds local-file grid entries, which come in two shapes: a LocalItemWrapper around a LocalItem,
 * carrying edit-mode and selection flags, or a bare LocalItem. With listener set, taps and long
 * presses go to it. Without one, taps and the download button send StatusSaverActivity events
 * carrying the cell's adapter position at tap time.
 */
package com.mx.welvilor.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mx.welvilor.activity.StatusSaverActivity
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.LocalItem
import com.mx.welvilor.module.LocalItemWrapper
import com.mx.welvilor.module.LocalStatusItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A grid cell of a saved or status file. Taps go to [listener]; without one (the status list) a tap
 * opens the detail and the download button posts the status list's download event.
 */
class LocalItemBinder(private val listener: ItemClickListener? = null) :
    ItemViewBinder<Any, LocalItemBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.local_thumb_iv)
        val download: View = view.findViewById(R.id.local_download_iv)
        val check: View = view.findViewById(R.id.local_check_iv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_local_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        // An item that is neither a wrapper nor a LocalItem gives null, and Glide is then handed a
        // null path.
        val local: LocalItem? = if (item is LocalItemWrapper) item.localItem else item as? LocalItem
        Glide.with(holder.thumb).load(local?.filePath).into(holder.thumb)
        val position = holder.adapterPosition
        // The download button shows only in the listener-less list, and only for a LocalStatusItem
        // whose isDownloaded is false. Any other item type hides it.
        holder.download.visibility =
            if (listener == null && (item as? LocalStatusItem)?.isDownloaded == false) View.VISIBLE else View.GONE
        // In the downloads' edit mode each cell shows a check mark, filled when it is selected.
        val wrapper = item as? LocalItemWrapper
        // Unwrapped cells, and wrapped cells outside edit mode, hide the check. isSelected sets
        // the view's selected state, which drives its look.
        holder.check.visibility = if (wrapper?.isEditMode == true) View.VISIBLE else View.GONE
        holder.check.isSelected = wrapper?.isSelected == true
        holder.download.setOnClickListener { StatusSaverActivity.ItemClickEvent(holder.adapterPosition).send() }
        holder.itemView.setOnClickListener {
            if (listener != null) listener.onItemClick(item, holder.adapterPosition)
            else StatusSaverActivity.OpenDetailEvent(holder.adapterPosition).send()
        }
        // The return value decides whether the long press is consumed. With a listener it is, so
        // no click follows. Without one it is not consumed, so lifting the finger still counts as
        // a tap and opens the detail.
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClick(item, holder.adapterPosition)
            listener != null
        }
    }
}
