/*
 * Binds SuggestContactBean rows into the shared ContactItemBinder holder, using the
 * item_suggest_contacts_list layout.
 */
package app.main.core.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import app.main.core.listener.ContactItemListener
import app.shared.core.binder.ContactItemBinder
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.model.SuggestContactBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A follow-suggestion card row: avatar, name, reason and follow button, each tap told to [listener];
 * [showClose] is the server's flag (1) for a card that may be closed.
 */
class ContactBinder(private val listener: ContactItemListener) :
    ItemViewBinder<SuggestContactBean, ContactItemBinder.ViewHolder>() {
    var showClose = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ContactItemBinder.ViewHolder(inflater.inflate(R.layout.item_suggest_contacts_list, parent, false))

    override fun onBindViewHolder(holder: ContactItemBinder.ViewHolder, item: SuggestContactBean) {
        ImageLoader.with(holder.itemView.context).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        holder.content.text = item.suggestContent
        // Hides the reason line when suggestContent is null or empty, so the row collapses instead
        // of leaving a blank line.
        holder.content.visibility = if (item.suggestContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The follow button's look comes from the item's followState, so rebinding after
        // FollowManager changes that state refreshes the button.
        ContactItemBinder.showState(holder.follow, item.followState)
        // Click listeners are reattached on every bind because holders are reused, and each one
        // reads adapterPosition at tap time.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
        holder.avatar.setOnClickListener { listener.onAvatarClick(item, holder.adapterPosition) }
        holder.follow.setOnClickListener { listener.onFollowClick(item, holder.adapterPosition) }
        // Runs on every bind, including rebinds from notifyItemChanged and rows scrolled back into
        // view. The listener therefore sees the same item more than once and must skip repeats if
        // it counts each item only once.
        listener.onItemShow(item, holder.adapterPosition)
    }
}
