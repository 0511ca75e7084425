/*
 * Routes a search-list tap by type, so one class serves the history, delete and suggestion rows;
 * long presses do nothing.
 */
package unnamed

import com.google.gson.Gson
import com.mx.welvilor.activity.SearchContentsActivity
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.module.SearchSuggestBean

/** A tap on a search list row: [type] 0 a past search (searched again), 1 its delete icon, 2 a suggestion. */
class HistoryListener(private val type: Int, private val activity: SearchContentsActivity) : ItemClickListener {
    override fun onItemClick(item: Any, position: Int) {
        when (type) {
            // History rows carry Strings; every type other than 0 and 1 is handled as a
            // suggestion, whose item must be a SearchSuggestItem.
            0 -> SearchContentsActivity.performSearch(activity, item as String)
            1 -> {
                activity.searchHistory.remove(item)
                // The shortened list is saved as JSON under search_history at once, so the
                // deletion persists with the preferences.
                activity.prefsEditor.putString("search_history", Gson().toJson(activity.searchHistory)).apply()
                activity.adapter.notifyDataSetChanged()
                if (activity.searchHistory.isEmpty()) activity.hideResults()
            }
            else -> SearchContentsActivity.performSearch(activity, (item as SearchSuggestBean.SearchSuggestItem).text)
        }
    }

    override fun onItemLongClick(item: Any, position: Int) {}
}
