/*
 * Inflates item_video_privacy for each PrivacyOption, copies its title, subtitle and selected
 * state into the row, and tags the row view with the binder's type string.
 */
package com.app.shared.video.privacy.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.click.ItemClickListener
import com.app.shared.video.privacy.model.PrivacyOption
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A row of the [type]'s privacy choices: title, subtitle and a mark on the one set; a tap picks its index. */
class VideoItemBinder(private val type: String, private val listener: ItemClickListener) :
    ItemViewBinder<PrivacyOption, VideoItemBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.privacy_title)
        val subtitle: TextView = view.findViewById(R.id.privacy_subtitle)
        val check: RadioButton = view.findViewById(R.id.privacy_check)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_video_privacy, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PrivacyOption) {
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        // The mark follows only selected, so to move it the caller must change the options and
        // rebind.
        holder.check.isChecked = item.selected
        holder.itemView.tag = type
        // The position is read when the tap happens, not at bind time, so it stays right after
        // rows move; it can be RecyclerView.NO_POSITION (-1) while a layout change is pending.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
    }
}
