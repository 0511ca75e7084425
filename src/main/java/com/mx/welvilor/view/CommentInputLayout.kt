/*
 * Inflates the comment bar once in the constructor and exposes its input, progress bar and send
 * button; bind then fills and wires them. bind restores the draft as rich text with its mentions
 * and moves the caret to the end. It also passes the editor's mention input to the listener and
 * opens the keyboard, so every bind also focuses the field.
 */
package com.mx.welvilor.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.mx.welvilor.module.UploadSpecificBean
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.view.richtext.RichEditText
import com.next.innovation.takatak.R

/**
 * The comment input: the text with its @mentions, an "@" button and send. What the user types
 * after an "@" goes to the [Listener] as a mention being written.
 */
class CommentInputLayout(context: Context) : LinearLayout(context) {
    interface Listener {
        /** A null [bean] closes the suggestions ([loading]: stop the running query too). */
        fun onMentionsLoaded(bean: UploadSpecificBean?, loading: Boolean)

        fun showMentionLoading(specificBean: UploadSpecificBean)

        fun addMention()

        fun onSendCommentClicked()
    }

    /** The draft and mentions to start from, the hint, and the opener's flags. */
    data class InitParams(
        val content: String?,
        val specificList: ArrayList<UploadSpecificBean>?,
        val hint: String?,
        val face: Boolean,
        val isFromDetail: Boolean,
        val listener: Listener
    )

    val messageInput: RichEditText
    val progressBar: ProgressBar
    val sendBtn: View

    init {
        // Inflated with this layout as root, so the views become children of this LinearLayout and
        // findViewById works straight after.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_input, this)
        messageInput = findViewById(R.id.message_input)
        progressBar = findViewById(R.id.progress_bar)
        sendBtn = findViewById(R.id.send_btn)
    }

    fun bind(params: InitParams, listener: Listener) {
        // An empty hint keeps the layout's own hint.
        if (!TextUtils.isEmpty(params.hint)) messageInput.hint = params.hint
        val content = params.content ?: ""
        // Falls back to the plain draft when buildSpannedText returns null; a null content starts
        // the field empty.
        messageInput.setText(messageInput.buildSpannedText(content, params.specificList) ?: content)
        // The caret goes after the restored text, so typing continues the draft.
        messageInput.setSelection(messageInput.length())
        // A null bean is passed on as onMentionsLoaded(null, true), which closes the suggestions
        // and stops the query. Any other bean starts the loading display for that mention.
        messageInput.setOnMentionInputListener { bean ->
            if (bean == null) listener.onMentionsLoaded(null, true) else listener.showMentionLoading(bean)
        }
        findViewById<View>(R.id.mention_btn).setOnClickListener { listener.addMention() }
        sendBtn.setOnClickListener { listener.onSendCommentClicked() }
        // Focus is requested before showKeyboard because the soft keyboard attaches to the focused
        // view.
        messageInput.requestFocus()
        AppUtils.showKeyboard(context, messageInput)
    }
}
