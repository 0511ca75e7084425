/*
 * Only IME_ACTION_SEARCH is consumed. A non-blank query calls loadSearchResults(false), the same
 * fresh search that pull-to-refresh runs, rather than a next page.
 */
package app.base.core.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mx.welvilor.activity.FriendSearchActivity

/** The keyboard's search key starts a new search for the typed name; blank text searches nothing. */
class SearchEditorActionListener(private val activity: FriendSearchActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        // Blank text still returns true, so the key is consumed without a request.
        if (v.text.isNullOrBlank()) return true
        activity.loadSearchResults(false)
        return true
    }
}
