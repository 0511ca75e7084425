/*
 * Connects the search screen's input to SearchContentsActivity's shared state. That state is query
 * and lastQuery, the searchPending and historyPending flags, the adapter's items, and a delayed
 * searchRunnable on the activity's handler. Text changes switch the list between history and
 * suggestions, and the search key calls performSearch. The suggestion callback fills the list only
 * while searchPending is true.
 */
package app.main.core.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.SearchContentsActivity
import com.mx.welvilor.module.SearchSuggestBean
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R

/** Typing: the clear button shows, and after a pause the suggestions for the words are asked for; no words: the history. */
class SearchTextWatcher(private val activity: SearchContentsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Trimmed, so text made only of spaces counts as empty and shows the history.
        val text = s?.toString()?.trim() ?: ""
        // Any pending suggestion request is cancelled on every change, so only the last edit
        // within the delay fires. For example, typing a, b and c 100 ms apart posts a single
        // request, 300 ms after c.
        activity.handler.removeCallbacks(activity.searchRunnable)
        activity.findViewById<View>(R.id.iv_clear).visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        // An edit that trims to the current query, such as adding a trailing space, stops here
        // after updating the clear button.
        if (text == activity.query) return
        // The previous query is saved before the new text replaces it.
        activity.lastQuery = activity.query
        activity.query = text
        if (text.isEmpty()) {
            // With searchPending cleared, any suggestion answer still in flight is dropped by
            // SearchSuggestCallback.
            activity.searchPending = false
            activity.historyPending = true
            // The list shows the searchHistory list itself, so ClearHistoryClick's clear empties
            // what is on screen.
            activity.adapter.items = activity.searchHistory
            activity.adapter.notifyDataSetChanged()
            activity.restoreHistory()
        } else {
            activity.handler.postDelayed(activity.searchRunnable, SUGGEST_DELAY)
        }
    }

    companion object {
        /**
         * The delay before asking for suggestions, in milliseconds.
         */
        const val SUGGEST_DELAY = 300L
    }
}

/** The keyboard's search key searches the typed words. */
class SearchEditorActionListener(private val activity: SearchContentsActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other editor actions return false, so the system's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        SearchContentsActivity.performSearch(activity, v?.text?.toString()?.trim())
        return true
    }
}

/** The suggestions for the words typed, shown unless a search has started meanwhile. */
class SearchSuggestCallback(private val activity: SearchContentsActivity) : HttpClient.HttpCallback<SearchSuggestBean> {
    override fun onSucceed(result: SearchSuggestBean?) {
        // Dropped after the screen is destroyed, and whenever searchPending is false, for example
        // after the text was cleared.
        if (!activity.searchPending || activity.isDestroyed) return
        // A null body or a null item list leaves the current list unchanged.
        val items = result?.suggestItems ?: return
        activity.suggestions = items
        activity.adapter.items = items
        activity.adapter.notifyDataSetChanged()
        activity.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // The clear-history control is hidden because the list now shows suggestions rather than
        // the history.
        activity.findViewById<View>(R.id.tv_clear_history).visibility = View.GONE
    }

    override fun onFailed(code: Int, message: String?) {}
}

class ClearInputClick(private val activity: SearchContentsActivity) : View.OnClickListener {
    /**
     * Setting empty text fires SearchTextWatcher, which then switches the list back to the
     * history.
     */
    override fun onClick(v: View?) = activity.findViewById<EditText>(R.id.edit_input).setText("")
}

/** Forgets every past search, in the list and in the preferences. */
class ClearHistoryClick(private val activity: SearchContentsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.searchHistory.clear()
        // The in-memory list is emptied first, then the search_history key is removed and applied
        // in the background, so the notify shows an empty list.
        activity.prefsEditor.remove("search_history").apply()
        activity.adapter.notifyDataSetChanged()
        activity.hideResults()
    }
}
