/*
 * Reacts to each edit of the search box by updating the clear button and, in search mode,
 * refiltering.
 */
package core.app.main.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.mx.welvilor.activity.CityLocationActivity

/** Typing shows the clear button while there is text and, in search mode, filters the cities. */
class SearchTextWatcher(private val activity: CityLocationActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null and empty text both hide the clear button.
        activity.binding.ivClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The false flag filters quietly while typing. Only the search key shows no-results.
        if (activity.viewMode == 2) activity.filterCities(false)
    }
}
