/*
 * Routes the list's pull-to-refresh and load-more gestures to fetchContacts, passing false for a
 * refresh and true for a load-more.
 */
package app.shared.core.ui

import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.list.MxRecyclerView

/** Pull-to-refresh reads the first contacts page again; load-more reads the next one. */
class ContactsRefreshListener(private val activity: FriendConnectActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() {
        activity.fetchContacts(false)
    }

    override fun onLoadMore() {
        activity.fetchContacts(true)
    }
}
