/*
 * Listeners for the profile text-editing screen, each holding that activity and touching its views
 * directly. Typing passes through LimitTextWatcher, which cuts extra lines and keeps the length
 * counter current, while KeyboardLayoutListener updates isKeyboardVisible on every layout pass.
 * Saving runs from the done key, through tv_save's performClick, into SaveClickListener, which
 * sets the result and closes, so both paths share one exit.
 */
package app.base.core.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mx.welvilor.activity.ProfileEditInputActivity
import com.next.innovation.takatak.R

/** The clear icon: empties the field and resets the counter to 0/[maxCount]. */
class ClearTextListener(private val activity: ProfileEditInputActivity, private val maxCount: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.edit_text.setText("")
        // words_limit is formatted with the current length and the maximum, here 0 after clearing.
        activity.tv_words_limit.text = String.format(activity.getString(R.string.words_limit), 0, maxCount)
    }
}

/** Notes whether the soft keyboard covers the window (more than a quarter of the root's height). */
class KeyboardLayoutListener(private val activity: ProfileEditInputActivity, private val limitLine: Int) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val root = activity.window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // Example: a 2000 px root whose visible frame ends at 1200 has 800 px hidden, more than
        // 500, so the keyboard counts as visible.
        activity.isKeyboardVisible = root.height - visible.bottom > root.height / 4
    }
}

/** Keeps the counter in step with the text and drops lines past [limitLine]. */
class LimitTextWatcher(private val activity: ProfileEditInputActivity, private val limitLine: Int,
                       private val editType: Int, private val maxCount: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        var lineEnd = -1
        // lineEnd ends at the limitLine-th newline, or at s.length when there are fewer. Example
        // with limitLine 2 and "a\nb\nc": the passes find 1 and then 3, so text from index 3 is
        // cut and "a\nb" remains.
        repeat(limitLine) { if (lineEnd < s.length) lineEnd = s.indexOf('\n', lineEnd + 1).let { if (it < 0) s.length else it } }
        if (lineEnd < s.length) {
            // Text from the newline that would start line limitLine + 1 is dropped.
            s.delete(lineEnd, s.length)
            // No counter update here: delete fires this watcher again for the shorter text, and
            // that pass, finding no extra line, updates the counter.
            return
        }
        // The count is characters, newlines included, not words.
        activity.tv_words_limit.text = String.format(activity.getString(R.string.words_limit), s.length, maxCount)
    }
}

/** The keyboard's done key saves like the save button. */
class EditorActionListener(private val activity: ProfileEditInputActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other actions return false so the default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        activity.tv_save.performClick()
        return true
    }
}

/** Returns the entered text under "ediit_content" (the key ProfileEditActivity reads) and closes. */
class SaveClickListener(private val activity: ProfileEditInputActivity, private val editType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The caller's onActivityResult sees RESULT_OK with the text as a String.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("ediit_content", activity.edit_text.text.toString()))
        activity.finish()
    }
}
