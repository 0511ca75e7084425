/*
 * Pull-to-refresh calls loadSuggestContacts(false) and load-more calls loadSuggestContacts(true),
 * so paging is left to the screen.
 */
package app.base.core.activity

import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.list.MxRecyclerView

/** The suggestions list: refresh reads the first page again, load-more the next one. */
class SuggestRecyclerActionListener(private val activity: FriendSearchActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() {
        activity.loadSuggestContacts(false)
    }

    override fun onLoadMore() {
        activity.loadSuggestContacts(true)
    }
}
