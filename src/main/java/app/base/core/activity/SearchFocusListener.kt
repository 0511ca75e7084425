/*
 * When the search box gains focus while the screen is in MODE_SUGGEST, the screen switches to the
 * search mode. Losing focus, or focus in any other mode, changes nothing.
 */
package app.base.core.activity

import android.view.View
import com.mx.welvilor.activity.FriendSearchActivity

/** Focusing the search box leaves the suggestions for the search mode. */
class SearchFocusListener(private val activity: FriendSearchActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && activity.searchMode == FriendSearchActivity.MODE_SUGGEST) {
            activity.switchMode(MODE_SEARCH)
        }
    }

    private companion object {
        /** FriendSearchActivity's MODE_SEARCH (private there). */
        const val MODE_SEARCH = 2
    }
}
