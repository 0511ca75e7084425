/*
 * Callbacks for the follow-suggestion screen. Dialog and follow answers go back through the
 * ContactActionListener to its activity. Network recovery and list gestures reload contacts
 * through loadContacts, whose flag says whether to append the next page (true) or start from the
 * first (false).
 */
package app.main.core.activity

import android.util.Pair
import android.view.View
import app.main.core.helper.FollowManager
import com.mx.welvilor.activity.FollowSuggestActivity
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.NetworkMonitor

/** The follow dialog's profile button: opens the suggested user's page. */
class FollowDialogCallback(
    private val listener: FollowSuggestActivity.ContactActionListener, private val bean: SuggestContactBean
) : FollowManager.DialogCallback {
    /**
     * Uses the position stored on the activity as clickedPosition, not one passed with the
     * callback.
     */
    override fun onOpenProfile() = listener.onAvatarClick(bean, listener.activity.clickedPosition)
}

/** A row's follow answer: the row shows the new state (the old one when it failed) and other lists are told. */
class FollowStateCallback(
    private val listener: FollowSuggestActivity.ContactActionListener, private val bean: SuggestContactBean
) : FollowManager.FollowCallback {
    override fun onResult(bean: PublisherBean, result: FollowResult) {
        // FollowManager.follow has already flipped the state before the request, so a failure
        // flips it back. Only a success is posted to other screens as a FollowStateEvent.
        if (result.isFailed) FollowManager.revertFollowState(bean) else FollowStateEvent.post(bean)
        // The adapter may be null; in that case the bean's state has still been updated above, and
        // only the redraw is skipped.
        val adapter = listener.activity.contactAdapter ?: return
        // Finds the row by the constructor's bean, not by the answer's bean parameter, which
        // shadows it. An index of -1 means the row is no longer in the list, so nothing is
        // redrawn.
        val index = adapter.items.indexOf(this.bean)
        if (index >= 0) adapter.notifyItemChanged(index)
    }
}

/** The toolbar's back arrow. */
class FollowSuggestNavigationListener(private val activity: FollowSuggestActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Started from "turn on internet": once the network is back, stops watching and loads the first page. */
class NetworkRetryListener(private val activity: FollowSuggestActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>?, netWorkState: Pair<Int, Boolean>?) {
        // Acts only when the new state is known to be connected. A null pair or a false second
        // value leaves the watcher registered.
        if (netWorkState?.second == true) {
            // Unregisters first, so later network changes do not start more loads;
            // loadContacts(false) then asks for the first page.
            activity.retryHelper?.unregister()
            activity.loadContacts(false)
        }
    }
}

/** Pull to refresh loads the first page; the list's end loads the next. */
class RecyclerActionListener(private val activity: FollowSuggestActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() = activity.loadContacts(false)

    override fun onLoadMore() = activity.loadContacts(true)
}
