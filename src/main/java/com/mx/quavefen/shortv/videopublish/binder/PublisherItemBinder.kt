/*
 * Binds a PublisherBean into the shared contact row layout. It loads the avatar through
 * ImageLoader and always hides the row's follow control.
 */
package com.mx.quavefen.shortv.videopublish.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.base.listener.ItemClickListener
import app.shared.core.binder.ContactItemBinder.ViewHolder
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A user who may be @mentioned: avatar, name and ID; a tap picks the user through [listener]. */
class PublisherItemBinder(private val listener: ItemClickListener<PublisherBean>) : ItemViewBinder<PublisherBean, ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_suggest_contacts_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherBean) {
        ImageLoader.with(holder.itemView.context).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        // The second line shows the user's takaId rather than any message text.
        holder.content.text = item.takaId
        holder.follow.visibility = View.GONE
        // The position is read when the row is tapped, not when bound, so it tracks later changes
        // to the list.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
    }
}
