/*
 * Provides a single-field text editor for the profile, chosen by the EditType extra: type 1 edits
 * the name (50 characters, 3 lines, clear button) and type 2 edits the introduction (200
 * characters, 10 lines, taller box, no clear button). onCreate prefills the field from UserInfo,
 * applies a length filter and a character counter, and then passes the final limits to the
 * keyboard-layout, text-watcher, editor-action and save listeners. The activity finishes at once
 * if there is no signed-in user.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.core.activity.ClearTextListener
import app.base.core.activity.EditorActionListener
import app.base.core.activity.KeyboardLayoutListener
import app.base.core.activity.LimitTextWatcher
import app.base.core.activity.SaveClickListener
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class ProfileEditInputActivity : ActivityBase() {
    val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    val edit_text by lazy { findViewById<EditText>(R.id.edit_text) }
    val iv_clear by lazy { findViewById<ImageView>(R.id.iv_clear) }
    val tv_words_limit by lazy { findViewById<TextView>(R.id.tv_words_limit) }
    val tv_save by lazy { findViewById<TextView>(R.id.tv_save) }
    lateinit var userInfo: UserInfo
    lateinit var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    var isKeyboardVisible = false
    var hasPendingSave = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = UserManager.getUserInfo() ?: run {
            finish()
            return
        }
        setContentView(R.layout.activity_profile_edit_input)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // A missing extra defaults to type 1, the name editor.
        val editType = intent.getIntExtra("EditType", 1)
        var maxCount = 50
        var limitLine = 3
        when(editType) {
            1 -> run {
                title = getString(R.string.edit_name)
                edit_text.setHint(R.string.profile_hint_name)
                edit_text.setText(userInfo.name)
                limitLine = 3
                edit_text.requestLayout()
                iv_clear.visibility = View.VISIBLE
                // maxCount still holds the name limit of 50 at this point.
                iv_clear.setOnClickListener(ClearTextListener(this, maxCount))
            }
            2 -> run {
                title = getString(R.string.edit_introduction)
                edit_text.setHint(R.string.profile_hint_desc)
                // The stored introduction is trimmed, and a blank value leaves the field empty so
                // the hint shows.
                val description = userInfo.introduction?.trim()
                if (!description.isNullOrEmpty()) {
                    edit_text.setText(description)
                }
                edit_text.setCompoundDrawables(null, null, null, null)
                edit_text.minHeight = resources.getDimensionPixelOffset(R.dimen.dp150)
                edit_text.maxHeight = resources.getDimensionPixelOffset(R.dimen.dp196)
                edit_text.requestLayout()
                maxCount = 200
                iv_clear.visibility = View.GONE
                limitLine = 10
            }
        }
        edit_text.maxLines = limitLine
        // The filter caps typed or pasted text at maxCount; the counter shows the current and
        // maximum length, e.g. "Ana" gives 3 and 50 in the words_limit format.
        edit_text.filters = arrayOf(InputFilter.LengthFilter(maxCount))
        tv_words_limit.text = String.format(resources.getString(R.string.words_limit), edit_text.text?.length, maxCount)
        // These listeners are created after the switch, so they receive the per-type line and
        // length limits.
        keyboardLayoutListener = KeyboardLayoutListener(this, limitLine)
        edit_text.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        edit_text.addTextChangedListener(LimitTextWatcher(this, limitLine, editType, maxCount))
        edit_text.setOnEditorActionListener(EditorActionListener(this))
        tv_save.setOnClickListener(SaveClickListener(this, editType))
    }

    /**
     * Always returns false.
     */
    fun hasDefaultBehavior(): Boolean = false

    override fun onResume() {
        super.onResume()

        // Requests focus on every resume so that editing can start without a tap.
        edit_text.requestFocus()
    }
}
