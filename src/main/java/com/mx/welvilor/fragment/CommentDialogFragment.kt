/*
 * Shows a bottom-sheet dialog for writing a comment or a reply on a feed item, with @-mention
 * suggestions listed above the input. newInstance packs the arguments into a Bundle, onViewCreated
 * reads them back, builds the suggestion list and binds a CommentInputLayout that reports typing
 * and button taps through the overridden listener methods. While a mention is being typed,
 * showMentionLoading waits 400 ms before onMentionsLoaded queries suggestions page by page with
 * nextToken and queryId, and tapping a row fills mentionBean and inserts it. Sending passes a
 * login check, then goes to sendComment or sendReply depending on commentId, and success hands the
 * result to commentCallback and dismisses.
 */
package com.mx.welvilor.fragment

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mx.quavefen.shortv.model.SuggestMentionBean
import com.mx.quavefen.shortv.videopublish.binder.PublisherItemBinder
import com.mx.quavefen.shortv.videopublish.binder.StringItemBinder
import app.core.base.listener.ItemClickListener
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.callback.CommentCallback
import com.mx.welvilor.event.VideoUpdateEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.http.CommentApi
import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.UploadSpecificBean
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.report.InteractionReporter
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CollectionUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.DialogUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.ToastUtils
import com.mx.welvilor.view.CommentInputLayout
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Hosts the input layout and passes itself to CommentInputLayout.bind, so the input's mention and
 * send events arrive at the overrides below.
 */
class CommentDialogFragment : BaseBottomSheetFragment(), CommentInputLayout.Listener {
    private lateinit var commentInputLayout: CommentInputLayout

    /**
     * Required: when it is empty, onViewCreated asks for dismissal. It is sent as "vid" with every
     * comment and reply.
     */
    private var feedId: String? = null
    private var content: String? = ""
    /**
     * A non-empty value turns a send into a reply to that comment instead of a new comment.
     */
    private var commentId: String? = ""
    private var hint: String? = ""
    private var specificList: ArrayList<UploadSpecificBean>? = null
    private var commentCallback: CommentCallback? = null
    /**
     * Defaults to -1. Value 1 adds tab=trending to new comments and allows a VideoUpdateEvent
     * after success; it is also passed to the login dialog.
     */
    private var fromType = -1
    private var face = false
    private var isFromDetail = false
    private var adapter: MultiTypeAdapter? = null

    /**
     * The mention span being typed. It is set by showMentionLoading, filled with id and "@"+takaId
     * when a row is tapped, and nulled when the suggestion list is cleared.
     */
    private var mentionBean: UploadSpecificBean? = null
    /**
     * Paging cursor from the last suggestion response. onMentionsLoaded resets it and queryId to
     * null, so every new name starts from the first page.
     */
    private var nextToken: String? = null
    private var queryId: String? = null
    /**
     * Becomes true after a page has been shown and false when the list is cleared; while true, a
     * new query does not bring up the loading overlay.
     */
    private var isLoadingMore = false
    /**
     * True while a suggestion request is in flight; the next loadMentions cancels that request
     * before starting its own.
     */
    private var isRequesting = false
    private var mentionRequest: HttpClient.RequestHandle? = null
    /**
     * Carries the delayed mention lookup; onDestroyView empties it.
     */
    private val handler = Handler()

    /**
     * elapsedRealtime of the last send that passed the one-second gate; 0 lets the first send
     * through.
     */
    private var lastSendTime = 0L

    /**
     * Ignores rows without a takaId and taps when no mention is pending, and refuses the signed-in
     * user's own id with a toast. Otherwise it writes the row's id and "@"+takaId into mentionBean
     * and inserts it into the text.
     */
    private val mentionListener = object : ItemClickListener<PublisherBean> {
        override fun onItemClick(item: PublisherBean?, index: Int) {
            if (item == null || TextUtils.isEmpty(item.takaId)) {
                return
            }
            if (mentionBean == null) {
                return
            }
            mentionBean?.apply {
                val userInfo = UserManager.getUserInfo()
                if (userInfo != null && TextUtils.equals(userInfo.id, item.id)) {
                    ToastUtils.show(R.string.you_can_not_mention_yourself)
                    return
                } else {
                    id = item.id
                    name = "@" + item.takaId
                }
            }
            // Inserts the same object that showMentionLoading stored, now carrying the chosen
            // user.
            commentInputLayout.messageInput.insertMentionBean(mentionBean!!)
            return
        }
    }

    fun setCommentCallback(commentCallback: CommentCallback?) {
        this.commentCallback = commentCallback
    }

    /**
     * Records the analytics event before putting a bare "@" into the text.
     */
    private fun insertMentionSymbol() {
        EventReporter.reportAddMention()
        commentInputLayout.messageInput.insertText("@", false)
    }

    /**
     * Reads mentionBean when it fires rather than when it is posted, so it always queries the
     * latest span.
     */
    private val showMentionRunnable = Runnable {
        onMentionsLoaded(mentionBean, true)
    }

    /**
     * A null bean tears the list down: it stops the pending lookup, drops the bean, clears the
     * rows and hides the list, and cancels the in-flight request only when loading is true. A
     * non-null bean starts a first-page query for its name.
     */
    override fun onMentionsLoaded(bean: UploadSpecificBean?, loading: Boolean) {
        if (!ActivityUtils.isAlive(activity)) {
            return
        }
        nextToken = null
        queryId = null
        if (bean == null) {
            handler.removeCallbacks(showMentionRunnable)
            mentionBean = null
            if (loading) {
                mentionRequest?.request?.cancel()
            }
            if (!CollectionUtils.isEmpty(adapter?.items)) {
                adapter?.items?.clear()
            }
            adapter?.notifyDataSetChanged()
            view?.findViewById<ConstraintLayout>(R.id.list_layout)?.visibility = View.GONE
            isLoadingMore = false
            return
        }
        loadMentions(false, bean.name)
    }

    /**
     * Switches back from progress to the send button; showSendProgress does the reverse, so only
     * one of the two is visible at a time.
     */
    private fun showSendButton() {
        commentInputLayout.progressBar.visibility = View.GONE
        commentInputLayout.sendBtn.visibility = View.VISIBLE
    }

    private fun showSendProgress() {
        commentInputLayout.progressBar.visibility = View.VISIBLE
        commentInputLayout.sendBtn.visibility = View.GONE
    }

    /**
     * Registers row binders for PublisherBean users and for plain String rows, and hides the
     * keyboard whenever the list scrolls. Pull-to-refresh does nothing; load-more continues the
     * current mention name.
     */
    private fun setupRecyclerView() {
        requireView().findViewById<MxRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter()
        adapter?.register(PublisherBean::class.java, PublisherItemBinder(mentionListener))
        adapter?.register(String::class.java, StringItemBinder())
        requireView().findViewById<MxRecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<MxRecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<MxRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppUtils.hideKeyboard(activity)
            }
        })
        requireView().findViewById<MxRecyclerView>(R.id.recycler_view).setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onRefresh() {}

            override fun onLoadMore() {
                val mentionName = if (mentionBean == null) null else mentionBean?.name
                loadMentions(true, mentionName)
            }
        })
    }

    private fun loadMentions(loadMore: Boolean, mention: String?) {
        var mention = mention
        if (isRequesting) {
            mentionRequest?.request?.cancel()
        }
        // Load-more without a cursor means the last page has already been shown.
        if (loadMore && TextUtils.isEmpty(nextToken)) {
            return
        }
        isRequesting = true
        // The overlay appears only for a fresh query while the list is already visible and no page
        // has been shown since the last clear.
        if (!loadMore && !isLoadingMore && requireView().findViewById<ConstraintLayout>(R.id.list_layout).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(mention) && mention != null && mention.startsWith("@")) {
            mention = mention.substring(1)
        }
        val params = HashMap<String, String?>()
        params["next"] = nextToken
        params["name"] = mention
        params["queryid"] = queryId
        val url = Uri.parse(ApiUrls.SUGGEST_MENTION).toString()
        mentionRequest = HttpClient.get(url, params, SuggestMentionBean::class.java, object : ApiCallback<SuggestMentionBean>() {
            // After resetting the loading state, the failure empties and hides the list through
            // onMentionsLoaded(null, false), which also resets the cursors.
            override fun onFailed(code: Int, errMsg: String?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                isRequesting = false
                requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
                requireView().findViewById<MxRecyclerView>(R.id.recycler_view).setHasMore(!TextUtils.isEmpty(nextToken))
                requireView().findViewById<MxRecyclerView>(R.id.recycler_view).showLoadMoreState(false)
                onMentionsLoaded(null, false)
            }

            override fun onSucceed(bean: SuggestMentionBean?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                isRequesting = false
                requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
                // A null body only hides the overlay; the current rows and cursor stay as they
                // were.
                if (bean == null) {
                    return
                }
                isLoadingMore = true
                nextToken = bean.next
                queryId = bean.queryId
                requireView().findViewById<MxRecyclerView>(R.id.recycler_view).setHasMore(!TextUtils.isEmpty(bean.next))
                // Flattens the users of every group into one list and skips null or empty groups.
                var items: MutableList<Any> = ArrayList()
                for (group in bean.group) {
                    if (group != null && !CollectionUtils.isEmpty(group.users)) {
                        items.addAll(group.users)
                    }
                }
                if (loadMore) {
                    // appends to the adapter's current list in place
                    val newItems = adapter!!.items as MutableList<Any>
                    newItems.addAll(items)
                    items = newItems
                } else {
                    // An empty first page closes the list instead of showing it with no rows.
                    if (items.isEmpty()) {
                        onMentionsLoaded(null, false)
                        return
                    }
                }
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()
                // A fresh query starts at the top; an appended page keeps the scroll position.
                if (!loadMore) {
                    requireView().findViewById<MxRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                }
                requireView().findViewById<MxRecyclerView>(R.id.recycler_view).showLoadMoreState(true)
                requireView().findViewById<ConstraintLayout>(R.id.list_layout).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Checks run in order: a missing response and a not-done response give the generic failure, a
     * rate limit gives its own message, and a block shows the server's toastMsg. Callers call it
     * only for null or not-done responses.
     */
    private fun showCommentError(commentResp: CommentResponse?) {
        if (commentResp == null) {
            ToastUtils.show(R.string.comment_failed)
        } else if (commentResp.isExceedTimes()) {
            ToastUtils.show(R.string.comment_too_frequently)
        } else if (commentResp.isBlock()) {
            ToastUtils.show(commentResp.toastMsg)
        } else if (!commentResp.isDone()) {
            ToastUtils.show(R.string.comment_failed)
        }
    }

    /**
     * Returns silently when offline. Taps at 5000 ms and 5800 ms: the second is ignored because
     * 800 ≤ 1000, while a tap at 6001 ms goes through. The time is recorded before the empty-text
     * check, so an empty attempt also starts the one-second window.
     */
    private fun sendComment() {
        if (!NetworkUtils2.isConnected()) {
            return
        }
        // ignore repeated sends within one second
        val now = SystemClock.elapsedRealtime()
        if (now - lastSendTime <= 1000) return
        lastSendTime = now
        // Progress shows before validation, so the empty-text path has to restore the send button.
        showSendProgress()
        val commentStr = commentInputLayout.messageInput.getText().toString().trim()
        if (commentStr.isEmpty()) {
            showSendButton()
            ToastUtils.show(R.string.input_your_comment_first_please)
            return
        }
        // The interaction is reported before the reply branch, so comments and replies are both
        // counted.
        InteractionReporter.report(feedId, "comment")
        if (!TextUtils.isEmpty(commentId)) {
            sendReply()
            return
        }

        // Read once and passed both to the request and to onCommentSucceed, so the callback gets
        // the mentions that were sent.
        var specificList = commentInputLayout.messageInput.specificList
        val params: HashMap<String, Any?> = HashMap()
        params["vid"] = feedId
        params["content"] = commentStr
        params["specificList"] = specificList
        if (fromType == 1) {
            params["tab"] = "trending"
        }
        CommentApi.sendComment(params, object: ApiCallback<CommentResponse>() {
            override fun onSucceed(t: CommentResponse?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                showSendButton()
                // On success, commentCallback is nulled before dismissing so that onDismiss does
                // not report the sent text back as a draft. Without a callback the dialog stays
                // open.
                if (t != null && t.isDone()) {
                    if ((t.video?.id?.isEmpty() == false) && fromType == 1) {
                        VideoUpdateEvent(t.video).post()
                    }
                    if (commentCallback != null) {
                        commentCallback?.onCommentSucceed(t, specificList, commentStr)
                        commentCallback = null
                        dismissSafely()
                    }
                } else {
                    showCommentError(t)
                }
            }
            // Transport failures show a generic "failed" toast, while the reply path shows
            // comment_failed.
            override fun onFailed(code: Int, message: String?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                showSendButton()
                ToastUtils.show(R.string.failed)
            }
        })
    }

    /**
     * Runs only after sendComment has passed the network, time and empty-text checks. It rereads
     * the trimmed text and adds "cid" so the server attaches the reply to that comment.
     */
    private fun sendReply() {
        val commentStr = commentInputLayout.messageInput.getText().toString().trim()
        var specificList = commentInputLayout.messageInput.specificList
        val params: HashMap<String, Any?> = HashMap()
        params["vid"] = feedId
        params["cid"] = commentId
        params["content"] = commentStr
        params["specificList"] = specificList

        CommentApi.sendReplyComment(params, object: ApiCallback<CommentResponse>() {
            override fun onSucceed(t: CommentResponse?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                showSendButton()

                if (t != null && t.isDone()) {
                    if (commentCallback != null) {
                        commentCallback?.onReplySucceed(t, specificList, commentStr)
                        commentCallback = null
                        dismissSafely()
                    }
                } else {
                    showCommentError(t)
                }
            }

            override fun onFailed(code: Int, message: String?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                showSendButton()
                ToastUtils.show(R.string.comment_failed)
            }
        })
    }

    /**
     * Runs the action at once for a signed-in user. Otherwise it opens the login dialog with the
     * title, fromType and methodSign, and LoginCallback runs the action only after a successful
     * login; cancel and failure drop it.
     */
    private fun checkLoginThen(title: String, methodSign: String?, action: () -> Unit) {
        if (UserManager.isLogin()) {
            action()
        } else {
            LoginPromptHelper.showLoginDialog(
                activity, childFragmentManager,
                "login",
                title,
                fromType,
                methodSign,
                null,
                LoginCallback(action),
                fromStack(),
            )
        }
    }

    /**
     * Stops any pending mention lookup, which would otherwise reach requireView in loadMentions
     * after the view is gone and throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(showMentionRunnable)
        handler.removeCallbacksAndMessages(null)
    }

    override fun addMention() {
        checkLoginThen(getString(R.string.login_to_comment), "addMention") {
            insertMentionSymbol()
        }
    }

    override fun dismissSafely() {
        DialogUtils.dismiss(parentFragmentManager, this)
    }

    /**
     * Hands the unsent text and its mentions to the callback so the caller can keep them as a
     * draft. After a successful send the callback is null and nothing is reported.
     */
    override fun onDismiss(dialog: DialogInterface) {
        commentCallback?.apply {
            onDismissed(commentInputLayout.messageInput.getText().toString(), commentInputLayout.messageInput.specificList)
        }
        super.onDismiss(dialog)
    }

    override fun onSendCommentClicked() {
        checkLoginThen(getString(R.string.login_to_comment), "sendComment") {
            sendComment()
        }
    }

    /**
     * Bridges the login flow to the deferred action; only a successful login runs it.
     */
    class LoginCallback(private val action: () -> Unit) : ILoginCallback {
        override fun onSucceed(userInfo: UserInfo?) {
            action()
        }

        override fun onPrepareRequest(): Boolean {
            return false
        }

        override fun onCancelled() {}

        override fun onFailed() {}
    }

    /**
     * Casts the base dialog to BottomSheetDialog so the shared show listener can reach its sheet
     * behaviour.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
            .apply {
                setOnShowListener(BottomSheetShowListener)
            }
    }

    /**
     * Dims the background to 0.3 and builds the input in code. It needs an id because
     * ConstraintSet works by view id, and its top is tied to list_layout's bottom so suggestions
     * sit directly above the input.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setDimAmount(0.3f)
        val rootView = inflater.inflate(R.layout.dialog_edit_comment, container, false) as ConstraintLayout
        val listLayout = rootView.findViewById<View>(R.id.list_layout)
        commentInputLayout = CommentInputLayout(requireActivity())
        commentInputLayout.id = R.id.commentInputLayout
        commentInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView.addView(commentInputLayout)

        val set = ConstraintSet()
        set.clone(rootView)
        set.connect(commentInputLayout.id, ConstraintSet.TOP, listLayout.id, ConstraintSet.BOTTOM)
        set.applyTo(rootView)
        return rootView
    }

    /**
     * The keys read here match those written by newInstance; face and isFromDetail default to
     * false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (arguments == null) {
            dismissSafely()
        }
        feedId = arguments?.getString("feedId")
        if (TextUtils.isEmpty(feedId)) {
            dismissSafely()
        }
        content = arguments?.getString("content")
        commentId = arguments?.getString("commentId")
        hint = arguments?.getString("hint")
        fromType = arguments?.getInt("fromType", -1)!!
        specificList = arguments?.getParcelableArrayList("specificList")
        face = arguments?.getBoolean("face", false)?: false
        isFromDetail = arguments?.getBoolean("isFromDetail", false) ?: false

        setupRecyclerView()
        // Passes the draft text, its mentions, the hint and both flags to the input, with this
        // fragment as listener.
        commentInputLayout.bind(CommentInputLayout.InitParams(content, specificList, hint, face, isFromDetail, this), this)
    }

    /**
     * Shows the list and overlay at once but restarts a 400 ms timer on every call. Keystrokes at
     * 0, 150 and 300 ms therefore give one query at about 700 ms.
     */
    override fun showMentionLoading(specificBean: UploadSpecificBean) {
        if (!ActivityUtils.isAlive(activity)) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.list_layout).visibility = View.VISIBLE
        this.mentionBean = specificBean
        handler.removeCallbacks(showMentionRunnable)
        handler.postDelayed(showMentionRunnable, 400 /*设置延迟时间*/)
    }


    companion object {
        /**
         * Packs every argument under the keys onViewCreated reads, and adds FromStack for
         * fromStack() in the login prompt.
         */
        fun newInstance(
            feedId: String?,
            content: String?,
            commentId: String?,
            hint: String?,
            arrayList: ArrayList<UploadSpecificBean>?,
            fromType: Int,
            from: FromStack?,
            face: Boolean = false,
            isFromDetail: Boolean = false
        ): CommentDialogFragment {
            val args = Bundle()
            args.putString("feedId", feedId)
            args.putString("content", content)
            args.putString("commentId", commentId)
            args.putString("hint", hint)
            args.putInt("fromType", fromType)
            args.putParcelableArrayList("specificList", arrayList)
            args.putBoolean("face", face)
            args.putBoolean("isFromDetail", isFromDetail)
            FromStack.putToBundle(args, from)
            val fragment = CommentDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A single stateless listener shared by all dialogs. It finds the design_bottom_sheet
     * container and opens it fully expanded, sized to its content and hideable by dragging.
     */
    object BottomSheetShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isFitToContents = true
            behavior.isHideable = true
        }
    }
}
