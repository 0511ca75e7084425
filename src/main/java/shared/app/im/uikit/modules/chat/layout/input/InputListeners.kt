/*
 * Listeners for the chat input bar, each built around the bar. They insert emoji, bring the
 * keyboard back on touch, and provide two runnables that ask the bar's input handler to scroll to
 * the newest message after the emoji panel or the keyboard opens. The key and editor-action
 * listeners return false, so the text field handles every key and action itself.
 */
package shared.app.im.uikit.modules.chat.layout.input

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.mx.lanlevio.uikit.modules.chat.layout.input.ChatInputLayout
import shared.app.im.uikit.modules.chat.base.LayoutInputHandler
import shared.app.main.widget.face.FaceFragment

/** An emoji picked in the panel goes into the text at the cursor. */
class FaceSelectCallback(private val layout: ChatInputLayout) : FaceFragment.OnEmojiClickListener {
    override fun onEmojiClick(emoji: String) {
        val input = layout.inputEditText
        // selectionStart is -1 when the field has no cursor, so the emoji then goes at position 0.
        // With the cursor at 3, it goes at 3.
        val at = input.selectionStart.coerceAtLeast(0)
        input.text.insert(at, emoji)
    }
}

/** A touch on the text field brings the keyboard back in place of the emoji panel. */
class InputTouchListener(private val layout: ChatInputLayout) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) layout.showKeyboard()
        // Returning false lets the field still receive the touch, so the cursor moves as usual.
        return false
    }
}

/** Keys are left to the text field. */
class InputKeyListener(private val layout: ChatInputLayout) : View.OnKeyListener {
    /**
     * Always false, so no key is consumed here.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean = false
}

/** The keyboard's action key is left to the text field. */
object InputEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean = false
}

/** After the emoji panel opens: keeps the newest message in view. */
class ShowFacePanelRunnable(private val layout: ChatInputLayout) : Runnable {
    override fun run() {
        (layout.chatInputHandler as? LayoutInputHandler)?.onInputAreaShown()
    }
}

/** After the keyboard opens: keeps the newest message in view. */
class ShowSoftInputRunnable(private val layout: ChatInputLayout) : Runnable {
    override fun run() {
        (layout.chatInputHandler as? LayoutInputHandler)?.onInputAreaShown()
    }
}
