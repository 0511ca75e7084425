/*
 * Two MultiType binders for the notification settings list, both binding NotificationItem:
 * headings and channel rows. A channel row hands the tap to the fcm FollowStateEvent listener. It
 * then sets its switch from the callback's answer, so item.isEnable stays the value shown.
 */
package com.mx.welvilor.fcm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.module.NotificationItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** A group heading of the notification settings list. */
class NormalItemBinder : ItemViewBinder<NotificationItem, NormalItemBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_notification_normal, parent, false))

    /**
     * The layout's root must be a TextView, since itemView is cast to one.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NotificationItem) {
        (holder.itemView as TextView).text = item.name
    }
}

/** A channel row: its name and switch; a tap asks [listener] to turn the channel the other way. */
class TopicItemBinder(private val listener: FollowStateEvent) : ItemViewBinder<NotificationItem, TopicItemBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name_tv)
        val switch: CompoundButton = view.findViewById(R.id.channel_switch)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_notification_topic, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: NotificationItem) {
        holder.name.text = item.name
        // Set on every bind, because a recycled holder keeps the previous row's switch state.
        holder.switch.isChecked = item.isEnable
        holder.itemView.setOnClickListener {
            // The switch does not change on tap; it follows item.isEnable once the callback
            // answers.
            listener.onItemToggle(item) { subscribe, result ->
                if (result) item.isEnable = subscribe
                // A failed change leaves isEnable as it was, so the switch returns to its old
                // state. For example, turning on with result false keeps it off.
                holder.switch.isChecked = item.isEnable
            }
        }
    }
}
