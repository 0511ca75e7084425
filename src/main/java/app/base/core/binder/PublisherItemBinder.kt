package app.base.core.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.core.listener.PublisherActionListener
import app.shared.core.network.FollowRequest
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A user row of the search results: avatar, name, id and a follow button. The row opens the
 * publisher, the avatar of a user who is live opens the live room, and the button follows through
 * [listener]; a follow that went through is told to the other lists by [FollowStateEvent].
 */
class PublisherItemBinder(
    private val activity: Activity,
    private val listener: PublisherActionListener
) : ItemViewBinder<PublisherBean, PublisherItemBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_content)
        val follow: TextView = view.findViewById(R.id.tv_follow)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_suggest_contacts_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherBean) {
        ImageLoader.with(activity).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        holder.content.text = item.takaId
        holder.content.visibility = if (item.takaId.isNullOrEmpty()) View.GONE else View.VISIBLE
        showState(holder.follow, item.followState)
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
        holder.avatar.setOnClickListener {
            if (item.isInLive) listener.onLiveClick(item) else listener.onItemClick(item, holder.adapterPosition)
        }
        holder.follow.setOnClickListener {
            listener.onItemMenuClick(item, holder.adapterPosition,
                FollowRequest.Listener { showState(holder.follow, PublisherBean.FollowState.REQUESTING) },
                FollowRequest.Completion { bean, result ->
                    showState(holder.follow, bean.followState)
                    if (!result.isFailed) FollowStateEvent.post(bean)
                })
        }
    }

    /** The follow button's text for a followState (0 none, 1 following, 2 requesting); it is off while requesting. */
    private fun showState(button: TextView, followState: Int) {
        button.setText(when (followState) {
            PublisherBean.FollowState.FOLLOWING -> R.string.contact_following
            PublisherBean.FollowState.REQUESTING -> R.string.contact_requesting
            else -> R.string.contact_follow
        })
        button.isEnabled = followState != PublisherBean.FollowState.REQUESTING
    }
}
