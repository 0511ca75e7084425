/*
 * Watches the search box's focus.
 */
package core.app.main.activity

import android.view.View
import com.mx.welvilor.activity.CityLocationActivity

/** Focusing the search box switches the picker to search mode. */
class SearchFocusListener(private val activity: CityLocationActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // This runs only on gaining focus and only when the mode differs, so refocusing does not
        // call setMode again.
        if (hasFocus && activity.viewMode != 2) activity.setMode(2)
    }
}
