/*
 * After each edit of the search box, it looks up iv_clear on the screen and hides it for null or
 * empty text, showing it otherwise. Emptying the box also clears the shown results, while typed
 * text starts no search by itself.
 */
package app.base.core.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.mx.welvilor.activity.FriendSearchActivity
import com.next.innovation.takatak.R

/** The clear button shows only while there is text; emptying the box clears the shown results. */
class SearchTextWatcher(private val activity: FriendSearchActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.findViewById<View>(R.id.iv_clear).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (s.isNullOrEmpty()) activity.clearSearchResults()
    }
}
