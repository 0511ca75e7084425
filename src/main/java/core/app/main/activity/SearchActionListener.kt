/*
 * Handles the keyboard's action key on the search box.
 */
package core.app.main.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mx.welvilor.activity.CityLocationActivity

/** The keyboard's search key searches the cities, showing "no results" when none match. */
class SearchActionListener(private val activity: CityLocationActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false for any other action leaves it to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        // The true flag makes an empty result show the no-results view.
        activity.filterCities(true)
        // The action counts as consumed.
        return true
    }
}
