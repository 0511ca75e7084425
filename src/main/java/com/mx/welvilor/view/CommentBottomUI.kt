/*
 * Shows a placeholder comment bar whose taps go to listener objects that receive this view, and
 * keeps the current draft text and uploads. sendComment opens a CommentRequest fragment with that
 * draft and registers this view as its CommentInputListener, so draft changes and results come
 * back to onDraftChanged and onCommentSuccess. sendCounter, dataProvider and param are lateinit
 * and must be set before those calls. dataProvider is cast to CommentDataProvider, and the context
 * is cast to Activity.
 */
package com.mx.welvilor.view

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.base.account.login.ImageLoader
import app.base.core.analytics.AnalyticsEvent
import app.base.core.comment.CommentInputListener
import app.base.core.common.AppUtils
import app.base.core.counter.SendCounter
import app.base.core.feed.CommentDataProvider
import app.base.core.helper.ActivityUtils
import app.base.core.helper.RecordReporter
import app.base.core.helper.SourceMapper
import app.base.core.input.CommentRequest
import app.base.core.listener.FaceClickListener
import app.base.core.listener.FakeSendClickListener
import app.base.core.listener.LoginCallback
import app.base.core.listener.MentionClickListener
import app.base.core.listener.SendClickListener
import app.base.core.notify.NotificationManager2
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.UploadSpecificBean
import com.mx.welvilor.view.richtext.RichTextView
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.util.ArrayList

class CommentBottomUI : FrameLayout, CommentInputListener {

    /**
     * Empty type; the code casts dataProvider to CommentDataProvider wherever it needs the current
     * item.
     */
    interface CommentCallback

    data class Param(val childFragmentManager: FragmentManager?, val fromType:Int, val fromStack: FromStack?) {
        override fun toString(): String {
            return "Param(childFragmentManager=$childFragmentManager, mFromType=$fromType, fromStack=$fromStack)"
        }
    }

    lateinit var sendCounter:SendCounter<Long>
    lateinit var dataProvider:CommentCallback

    lateinit var param:Param

    /**
     * Mirror of the text in the request fragment, updated through onDraftChanged and passed in as
     * the starting text by sendComment.
     */
    private var draftText: String = ""
    private var uploads: ArrayList<UploadSpecificBean>? = null

    companion object{
        const val DEFAULT_TYPE = 0
    }

    /**
     * Runs action at once when logged in; otherwise it starts the login flow with the same action
     * wrapped in a LoginCallback, using param for the fragment manager, from type and from stack.
     */
    fun requireLoginThen(tipsTitle: String? = App.getInstance().getString(R.string.login_to_comment),
                         tag: String = "sendComment",
                         action: () -> Unit) {
        if (UserManager.isLogin()) {
            action()
        } else {
            val actionTag = "login"
            ImageLoader.requireLogin(context as Activity, param.childFragmentManager, actionTag,
                    tipsTitle, param.fromType, tag, LoginCallback(action), param.fromStack)
        }
    }

    private var pendingId = 0L

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_fake_comment, this)
        findViewById<LinearLayout>(R.id.send_msg_layout).setOnClickListener(SendClickListener(this))
        findViewById<AppCompatImageView>(R.id.iv_mention).setOnClickListener(MentionClickListener(this))
        findViewById<ImageView>(R.id.face_btn).setOnClickListener(FaceClickListener(this))
        findViewById<RelativeLayout>(R.id.fake_send_rl).setOnClickListener(FakeSendClickListener(this))
        findViewById<RecyclerView>(R.id.emoji_recycler_view).visibility = View.GONE
        draftText = ""
    }

    /**
     * Listener callback as the draft changes: empty text resets both fields and the bar's hint,
     * and non-empty text is shown in the bar together with the send label.
     */
    override fun onDraftChanged(text: String, uploads: ArrayList<UploadSpecificBean>?) {
        if (!ActivityUtils.isAlive(context as Activity)) {
            return
        }
        if (text.isEmpty()) {
            draftText = ""
            this.uploads = null
            findViewById<RichTextView>(R.id.fake_message_edt).setText("")
            findViewById<RichTextView>(R.id.fake_message_edt).hint = resources.getString(R.string.type_something)
            findViewById<TextView>(R.id.fake_send_tv).visibility = View.GONE
        } else {
            draftText = text
            this.uploads = uploads
            var sb = SpannableStringBuilder(text)
            // Rich spans are built only when there are uploads; otherwise plain text is shown as
            // is.
            if (uploads != null && uploads.isNotEmpty()) {
                sb = findViewById<RichTextView>(R.id.fake_message_edt).buildSpannableText(text, uploads, null)
            }
            findViewById<RichTextView>(R.id.fake_message_edt).setText(sb)
            findViewById<TextView>(R.id.fake_send_tv).visibility = View.VISIBLE
        }
    }

    override fun onCommentSuccess(commentResponse: CommentResponse?, uploadSpecificBeanArrayList: ArrayList<UploadSpecificBean>?, text: String?) {
        if (!ActivityUtils.isAlive(context as Activity)) {
            return
        }
        // Empty text skips everything, including clearing the draft and counting.
        if (!TextUtils.isEmpty(text)) {
            val feedItem = (dataProvider as CommentDataProvider).currentItem()
            NotificationManager2.instance().updateItem(param.fromType, feedItem, false)
            val event = AnalyticsEvent.createEvent("commentSent")
            event.put("source", SourceMapper.sourceOf(param.fromType))
            event.put("itemID", feedItem?.id)
            event.put("publisherID", feedItem?.publisher?.id)
            event.put("attach", feedItem?.attachContent)
            event.put("isReply", 0)
            event.put("fromstack", param.fromStack?.toString())
            event.send(true)
            RecordReporter.report("Comment")
            draftText = ""
            uploads = null
            findViewById<RichTextView>(R.id.fake_message_edt).setText("")
            findViewById<TextView>(R.id.fake_send_tv).visibility = View.GONE
            // Counts one sent comment; sendCounter must be set, or this throws.
            sendCounter.increase(1L)
        }
    }

    /**
     * Leaves draftText and uploads as they are, so the next sendComment starts from the same
     * draft.
     */
    override fun onCommentError(commentResponse: CommentResponse?, uploadSpecificBeanArrayList: ArrayList<UploadSpecificBean>?, text: String?) {
    }

    fun sendComment(showLoading: Boolean) {
        // Returns early when the bar's edit view is absent or the activity is no longer alive.
        if (findViewById<RichTextView>(R.id.fake_message_edt) == null ||
                !ActivityUtils.isAlive(context as Activity)) {
            return
        }
        val video = (dataProvider as CommentDataProvider).currentItem()
        val hint = findViewById<RichTextView>(R.id.fake_message_edt).hint.toString()
        // The current draft, hint, uploads and param values seed the request; showLoading is
        // passed through.
        val request = CommentRequest.getCommentBuilder().build(video?.id, draftText, "",
                hint, uploads, param.fromType, param.fromStack, showLoading, true)
        AppUtils.showFragment(param.childFragmentManager, request, "sendComment")
        // Registering this view routes the fragment's draft and result callbacks back to this bar.
        request.setCommentInputListener(this)
    }

    fun showSendText() {
        findViewById<ProgressBar>(R.id.fake_progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.fake_send_tv).visibility = View.VISIBLE
    }

}
