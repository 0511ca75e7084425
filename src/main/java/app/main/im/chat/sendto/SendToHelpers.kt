/*
 * Pieces of the send-to contact picker. The two list callbacks fill the activity's recent and
 * friend lists, and each counts down its load latch whether it succeeds or fails. SendToLoadTask
 * waits on that latch off the main thread, then on the main thread merges both lists into allItems
 * under section titles and shows the list. The binders draw titles and contact rows. A row tap
 * updates the shared picked set in SendToViewModel, which SendToSelectedObserver mirrors into the
 * send bar. The action and network listeners ask for further pages and for a reload once
 * connectivity returns.
 */
package app.main.im.chat.sendto

import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.core.common.HashTagResponseCallback
import app.main.core.listener.OnSelectChangedListener
import app.main.im.chat.send.SendToViewModel
import com.mx.lanlevio.uikit.ui.SendToActivity
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherWrapper
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R
import me.drakeet.multitype.ItemViewBinder

/** First page of the recent chats: kept for the first render, which waits for it. */
class RecentListCallback(private val activity: SendToActivity) : HashTagResponseCallback {
    override fun onSucceed(result: Any?) {
        (result as FollowListBean?)?.followList?.let { list -> activity.followingItems.addAll(list.map { PublisherWrapper(it) }) }
        // Counted down on success and on failure alike, so the waiting load task is released even
        // when a request fails; a null latch is skipped.
        activity.loadLatch?.countDown()
    }

    override fun onFailed(code: Int, message: String?) {
        activity.loadLatch?.countDown()
    }
}

/** First page of the friends: kept for the first render; its cursor pages on through the friends. */
class FriendListCallback(private val activity: SendToActivity) : HashTagResponseCallback {
    override fun onSucceed(result: Any?) {
        (result as FollowListBean?)?.let { bean ->
            activity.nextCursor = bean.next ?: ""
            // Marks the friend list as the one the stored cursor belongs to.
            activity.currentType = "friend"
            bean.followList?.let { list -> activity.friendItems.addAll(list.map { PublisherWrapper(it.apply { friendState = 1 }) }) }
        }
        activity.loadLatch?.countDown()
    }

    override fun onFailed(code: Int, message: String?) {
        activity.loadLatch?.countDown()
    }
}

/**
 * Waits off the main thread for both first pages, then shows them: "Recent", then "Friends" with the
 * user first. With neither, the screen shows its no-network or empty state.
 */
class SendToLoadTask(private val activity: SendToActivity) : Runnable {
    override fun run() {
        // Blocks the calling thread until the latch is released, so run has to be called off the
        // main thread; a null latch means no wait.
        activity.loadLatch?.await()
        Handler(Looper.getMainLooper()).post {
            // The flag is cleared before the alive check, so it is reset even when the screen is
            // already gone.
            activity.isLoading = false
            if (!ActivityUtils.isActivityAlive(activity)) return@post
            // Both lists are empty, whether from failures or from having no contacts; the activity
            // then chooses between its no-network and empty states.
            if (activity.followingItems.isEmpty() && activity.friendItems.isEmpty()) {
                activity.checkNetworkState()
                return@post
            }
            // Example: 2 recent contacts and 3 friends give Recent, r1, r2, Friends, me, f1, f2,
            // f3, which is eight rows when makeMySelf returns a wrapper.
            if (activity.followingItems.isNotEmpty()) {
                activity.allItems.add("Recent")
                activity.allItems.addAll(activity.followingItems)
            }
            if (activity.friendItems.isNotEmpty()) {
                activity.allItems.add("Friends")
                // makeMySelf may return null, and then the user's own row is left out.
                PublisherWrapper.makeMySelf()?.let { activity.allItems.add(it) }
                activity.allItems.addAll(activity.friendItems)
            }
            activity.syncCheckStates()
            activity.adapter.notifyDataSetChanged()
            // The cached view under this id has to be an MxRecyclerView for this cast to succeed.
            val list = activity.getCachedView(R.id.send_recycler_view) as MxRecyclerView
            // The following list is still to come after the friends.
            list.setHasMore(true)
            // With more pages marked available and the footer shown, reaching the end of the list
            // leads on to SendToActionListener.onLoadMore.
            list.showLoadMoreState(true)
            activity.showOnlyView(list)
        }
    }
}

/** A section title ("Recent", "Friends", "All"). */
class SendToTitleBinder : ItemViewBinder<String, SendToTitleBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_send_to_title, parent, false))

    /**
     * The root of item_send_to_title has to be a TextView for this cast.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }
}

/**
 * A contact row: avatar, name and a check box. A tap flips the pick, changes [viewModel]'s picked set
 * in place (the send button keeps that set) when there is one, and tells [listener].
 */
class PublisherWrapperBinder(private val listener: OnSelectChangedListener, private val viewModel: SendToViewModel?) :
    ItemViewBinder<PublisherWrapper, PublisherWrapperBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val name: TextView = view.findViewById(R.id.tv_name)
        val check: CheckBox = view.findViewById(R.id.cb_select)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_send_to_publisher, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PublisherWrapper) {
        // Avatar and name tolerate a null publisherBean, and the check box follows the wrapper's
        // own isSelected, so a recycled row shows the state of the item it now holds.
        ImageLoader.with(holder.itemView.context).load(item.publisherBean?.avatar).into(holder.avatar)
        holder.name.text = item.publisherBean?.name
        holder.check.isChecked = item.isSelected
        // The listener is set again on every bind, so a tap always acts on the item the holder
        // currently shows.
        holder.itemView.setOnClickListener {
            // The wrapper's flag is what decides the pick; the check box is set from it rather
            // than toggled on its own.
            item.isSelected = !item.isSelected
            holder.check.isChecked = item.isSelected
            viewModel?.getSelectedData()?.let { data ->
                val picked = data.value ?: HashSet()
                // add and remove go by PublisherWrapper's equality, so adding an equal wrapper a
                // second time changes nothing.
                if (item.isSelected) picked.add(item) else picked.remove(item)
                data.value = picked
            }
            // adapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // rebound.
            listener.onSelectChanged(item, holder.adapterPosition)
        }
    }
}

/** The picked set changed: the send bar follows it. */
class SendToSelectedObserver(private val activity: SendToActivity) : Observer<HashSet<PublisherWrapper>> {
    override fun onChanged(value: HashSet<PublisherWrapper>) {
        // The activity keeps a reference to the same set, then redraws the send bar from it; an
        // empty set takes the same path.
        activity.selectedPublishers = value
        activity.updateSendBar(value)
    }
}

/** The list's end was reached: the next page. */
class SendToActionListener(private val activity: SendToActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() {}

    override fun onLoadMore() {
        activity.loadData(false)
    }
}

/** Started from "turn on internet": once the network is back, stops watching and loads again. */
class SendToNetworkCallback(private val activity: SendToActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>?, netWorkState: Pair<Int, Boolean>?) {
        // Only a change to connected counts; a null state or a disconnect is ignored.
        if (netWorkState?.second == true) {
            // Unregisters before retrying, so later network changes do not set off the reload
            // again; a null helper is skipped.
            activity.networkRetryHelper?.unregister()
            activity.retryLoad()
        }
    }
}
