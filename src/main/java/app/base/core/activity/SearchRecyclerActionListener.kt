/*
 * Maps the search list's pull-to-refresh and load-more to loadSearchResults, whose flag is false
 * for a fresh search and true to append the next page.
 */
package app.base.core.activity

import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.list.MxRecyclerView

/** The search list: refresh searches the typed name again, load-more reads its next page. */
class SearchRecyclerActionListener(private val activity: FriendSearchActivity) : MxRecyclerView.RefreshActionListener {
    override fun onRefresh() {
        activity.loadSearchResults(false)
    }

    override fun onLoadMore() {
        activity.loadSearchResults(true)
    }
}
