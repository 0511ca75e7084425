/*
 * Binds suggested-contact rows for a multitype list adapter and drives their follow button.
 * Tapping the row calls openPublisher. Tapping the button calls onPublisherAction with two
 * callbacks. The first puts the button into the requesting state. The second redraws the button
 * from the bean's followState when the answer arrives, and passes a successful follow on to
 * onPublisherFollow.
 */
package app.shared.core.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.network.FollowRequest
import app.shared.core.publisher.PublisherItemListener
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A suggested contact row from [layoutId]: avatar, name, the suggestion's reason (when [showContent]) and a follow
 * button. The row opens the publisher; the button follows through [listener] and, when the answer comes, tells
 * [listener] the new state.
 */
open class ContactItemBinder(
    private val layoutId: Int,
    private val listener: PublisherItemListener,
    private val showContent: Boolean
) : ItemViewBinder<SuggestContactBean, ContactItemBinder.ViewHolder>() {

    /**
     * Looks up the four views once per inflated row; the layout given as layoutId must contain all
     * four ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_content)
        val follow: TextView = view.findViewById(R.id.tv_follow)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: SuggestContactBean) {
        ImageLoader.with(holder.itemView.context).load(item.avatar).into(holder.avatar)
        holder.name.text = item.name
        holder.content.text = item.suggestContent
        // The reason text is set even when it is hidden; it only shows when showContent is on and
        // suggestContent is not empty.
        holder.content.visibility = if (showContent && !item.suggestContent.isNullOrEmpty()) View.VISIBLE else View.GONE
        showState(holder.follow, item.followState)
        // adapterPosition is read at tap time rather than bind time, so it follows any inserts or
        // removals made above the row.
        holder.itemView.setOnClickListener { listener.openPublisher(item, holder.adapterPosition) }
        holder.follow.setOnClickListener {
            listener.onPublisherAction(item, holder.adapterPosition,
                FollowRequest.Listener { showState(holder.follow, PublisherBean.FollowState.REQUESTING) },
                FollowRequest.Completion { bean, result ->
                    showState(holder.follow, bean.followState)
                    // The button is redrawn from the bean on every answer. A failed request leaves
                    // followState unchanged, so the old label comes back. Only a success reaches
                    // onPublisherFollow.
                    if (!result.isFailed) listener.onPublisherFollow(bean)
                })
        }
    }

    companion object {
        /** The follow button's text for a followState (0 none, 1 following, 2 requesting); it is off while requesting. */
        fun showState(button: TextView, followState: Int) {
            button.setText(when (followState) {
                PublisherBean.FollowState.FOLLOWING -> R.string.contact_following
                PublisherBean.FollowState.REQUESTING -> R.string.contact_requesting
                else -> R.string.contact_follow
            })
            // Disabling the button while requesting stops a second tap from sending another
            // request before the first answer arrives.
            button.isEnabled = followState != PublisherBean.FollowState.REQUESTING
        }
    }
}
