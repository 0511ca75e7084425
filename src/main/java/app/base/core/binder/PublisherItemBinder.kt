/*
 * A multitype binder that reuses ContactItemBinder's ViewHolder and showState for publisher rows.
 * Each bind loads the avatar, fills the name and takaId, and wires three click targets to a
 * PublisherActionListener. The follow button hands that listener two callbacks: one that shows
 * REQUESTING and a completion that shows the bean's resulting state. The secondary constructor
 * supplies its own listener, which opens PublisherActivity and follows through FollowUtils.
 */
package app.base.core.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.core.listener.PublisherActionListener
import app.shared.core.binder.ContactItemBinder.Companion.showState
import app.shared.core.binder.ContactItemBinder.ViewHolder
import app.shared.core.network.FollowRequest
import app.shared.core.util.FollowUtils
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.fromstack.FromStack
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
) : ItemViewBinder<PublisherBean, ViewHolder>() {

    /** A row of a user list that opens the publisher page and follows through the API itself. */
    constructor(activity: Activity, userId: String?, followType: String, fromType: Int, fromStack: FromStack?) :
        this(activity, object : PublisherActionListener {
            // Inside the object, onItemClick is the listener's own method, so an avatar tap on a
            // live user opens the publisher page here too, with position -1.
            override fun onLiveClick(bean: PublisherBean) = onItemClick(bean, -1)

            // The row's two callbacks go straight to FollowUtils.follow together with fromType,
            // the activity and fromStack.
            override fun onItemMenuClick(bean: PublisherBean, position: Int, holder: FollowRequest.Listener, listener: FollowRequest.Completion) =
                FollowUtils.follow(fromType, activity, null, bean, fromStack, {}, holder, listener)

            override fun onItemClick(bean: PublisherBean, position: Int) =
                PublisherActivity.launch(activity, bean.id, bean.avatar, bean.name, fromStack)
        })

    /**
     * Inflates the suggested-contacts row layout, whose views ContactItemBinder's ViewHolder
     * expects.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_suggest_contacts_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherBean) {
        ImageLoader.with(activity).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        holder.content.text = item.takaId
        // The id line is hidden when takaId is null or empty, so no blank line is left.
        holder.content.visibility = if (item.takaId.isNullOrEmpty()) View.GONE else View.VISIBLE
        showState(holder.follow, item.followState)
        // Listeners are set again on every bind and read adapterPosition at click time, so a
        // recycled or moved row reports its current position.
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.adapterPosition) }
        holder.avatar.setOnClickListener {
            // isInLive matters only for the avatar; the rest of the row always opens the
            // publisher.
            if (item.isInLive) listener.onLiveClick(item) else listener.onItemClick(item, holder.adapterPosition)
        }
        holder.follow.setOnClickListener {
            listener.onItemMenuClick(item, holder.adapterPosition,
                FollowRequest.Listener { showState(holder.follow, PublisherBean.FollowState.REQUESTING) },
                FollowRequest.Completion { bean, result ->
                    showState(holder.follow, bean.followState)
                    // The button always shows the bean's state after completion, but other lists
                    // hear only of follows that went through.
                    if (!result.isFailed) FollowStateEvent.post(bean)
                })
        }
    }
}
