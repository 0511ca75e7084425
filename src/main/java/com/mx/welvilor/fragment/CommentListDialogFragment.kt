/*
 * Shows one video's comments in a bottom sheet. It pages top-level comments from CommentApi into a
 * MultiTypeAdapter backed by commentList, and lets the user post, reply, like, copy and delete. A
 * running total is kept and pushed to commentCountListener. When opened from a notification, it
 * first fetches the notified comment with its replies and pins it on top, then pages the rest and
 * drops the duplicate through upCid. Text is typed in CommentDialogFragment, which reports back
 * through ICommentCallback. The item callbacks set inReplyList, replyListener, replyCommentId and
 * commentPosition before each action, and these decide whether a result edits commentList or goes
 * to the row's own listener.
 */
package com.mx.welvilor.fragment

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mx.welvilor.App
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.adapter.CommentOperateAdapter
import com.mx.welvilor.binder.CommentItemBinder
import com.mx.welvilor.callback.ICommentCallback
import com.mx.welvilor.http.CommentApi
import com.mx.welvilor.list.JoyRecyclerView
import com.mx.welvilor.listener.OnCommentItemClickListener
import com.mx.welvilor.listener.OnCommentReplyListener
import com.mx.welvilor.module.CommentItem
import com.mx.welvilor.module.CommentListBean
import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.FeedItem
import com.mx.quavefen.ugckit.utils.ValueCallback
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.network.NetworkHelper
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CopyUtil
import com.mx.welvilor.utils.DialogUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.utils.TrackStore
import com.mx.welvilor.utils.ViewUtils
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import com.tencent.qcloud.ugckit.utils.IResponseListener
import me.drakeet.multitype.MultiTypeAdapter

class CommentListDialogFragment : BaseBottomSheetFragment(),
    OnCommentItemClickListener, ICommentCallback {
    /**
     * Elapsed-realtime of the last accepted send tap; sendComment ignores taps that come within
     * 1000 ms of it.
     */
    private var lastTime = 0L
    private var feedItem: FeedItem? = null
    private var feedId: String? = null
    private var publisherId: String? = null
    /**
     * Passed to every loadCommentList call. loadReplyFromNotification sets it to "" before its
     * follow-up page load, so that load is no longer tied to the notified comment.
     */
    private var notificationCommentId: String? = null
    /**
     * Taken from the feed's notificationReply flag. It picks the notification load path and keeps
     * loading_layout hidden in loadData.
     */
    private var upReply: Boolean = false
    /**
     * Gets commentTotalCount after page loads, posts, replies and deletes. onDestroy sets it to
     * null, so late callbacks report nothing.
     */
    override var commentCountListener: IResponseListener<Int>? = null
    private var mFromType: Int = 0
    /**
     * The single list given to adapter.items on every change, so indexes into it are adapter
     * positions. Deletion and likes rely on this.
     */
    private val commentList = ArrayList<CommentItem>()
    /**
     * Set from the server total on each non-empty page, then adjusted locally: +1 per post or
     * reply, and minus (replyCount + 1) per delete.
     */
    private var commentTotalCount: Int = 0
    /**
     * Paging cursor. "" asks for the first page; a null or empty cursor in a response marks the
     * end of the list.
     */
    private var mNext = ""
    /**
     * Shared guard for loadData and loadReplyFromNotification, so only one list request runs at a
     * time. Both callbacks clear it, but only after the activity-alive check passes.
     */
    private var isLoading = false
    /**
     * True until the first list response arrives, success or failure. It lets an empty first page
     * open the editor once for a logged-in user.
     */
    private var isFirstLoad = true
    /**
     * Draft text kept between editor openings; it is handed back to CommentDialogFragment as its
     * initial content.
     */
    private var content = ""
    /**
     * When non-empty, the next send is a reply to this comment id. It is cleared by an empty
     * cancel and after a reply succeeds.
     */
    private var replyCommentId = ""
    private var replyPublisher: PublisherBean? = null
    /**
     * True when the last action came from a nested reply row. Delete, like and reply results then
     * go to replyListener instead of commentList.
     */
    private var inReplyList = false
    /**
     * Position recorded by onItemClick and onLikeClick; after a reply in a nested list the
     * recycler scrolls back to it.
     */
    private var commentPosition = 0
    /**
     * One loadReplies request at a time across all rows; clicks during a request are dropped with
     * no callback.
     */
    private var isReplyLoading = false

    //回复的时候会有一个回复的回调列表回调给主页面
    private var replyListener: OnCommentReplyListener? = null
    /**
     * Id of the comment pinned from the notification. The first page that contains it drops that
     * copy and clears this field.
     */
    private var upCid = ""
    /**
     * Kept so updateLike can find the on-screen row for a position.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: MultiTypeAdapter? = null
    /**
     * Holds the most recent operation popup; each long press replaces it.
     */
    private var popupWindow: PopupWindow ?= null
    private var networkMonitor : NetworkMonitor? = null
    private val handler = Handler()
    /**
     * Index 0 is Copy and index 1 is Delete; onOperateClick maps any position other than 0 to
     * Delete only for owners.
     */
    private val operates = arrayOf("Copy", "Delete")
    private val selfOperates = arrayOf("Copy")

    /**
     * Each of these getters calls findViewById on requireView(), so they may only be read while
     * the fragment's view exists; otherwise requireView throws.
     */
    private val send_msg_layout get() = requireView().findViewById<View>(R.id.send_msg_layout)
    private val close_iv get() = requireView().findViewById<View>(R.id.close_iv)
    private val fake_send_tv get() = requireView().findViewById<TextView>(R.id.fake_send_tv)
    private val fake_message_edt get() = requireView().findViewById<TextView>(R.id.fake_message_edt)
    private val fake_progress_bar get() = requireView().findViewById<View>(R.id.fake_progress_bar)
    private val recycler_view get() = requireView().findViewById<JoyRecyclerView>(R.id.recycler_view)
    private val comment_count_tv get() = requireView().findViewById<TextView>(R.id.comment_count_tv)
    private val loading_layout get() = requireView().findViewById<View>(R.id.loading_layout)
    private val no_data_layout get() = requireView().findViewById<View>(R.id.no_data_layout)
    private val turnInternet get() = requireView().findViewById<View>(R.id.turnInternet)
    private val tv_turn_internet get() = requireView().findViewById<View>(R.id.tv_turn_internet)

    companion object {
        private val TAG: String = CommentListDialogFragment::class.java.simpleName

        // Packs the feed item and source type into arguments. onActivityCreated reads them back
        // and needs id, publisher id and notificationReply.
        fun newInstance(
            feedItem: FeedItem?, fromType: Int
        ): CommentListDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("feedItem", feedItem)
            bundle.putInt("fromType", fromType)
            val fragment = CommentListDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Order matters here: publisherId must be set before initView, because the item binder is
     * built with it. The load path is chosen only after the views are wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments == null) {
            dismissDialog()
        }

        feedItem = arguments?.getParcelable<FeedItem>("feedItem")
        // Asks for the sheet to be dismissed when the video id or publisher id is missing; the
        // rest of this method still runs.
        if (TextUtils.isEmpty(feedItem?.id) || TextUtils.isEmpty(feedItem?.publisher?.id)) {
            dismissDialog()
        }
        mFromType = arguments!!.getInt("fromType")
        feedId = feedItem?.id
        publisherId = feedItem?.publisher?.id
        notificationCommentId = feedItem?.notificationCid
        // The `!!` throws if feedItem or its notificationReply is null.
        upReply = feedItem?.notificationReply!!
        send_msg_layout.setOnClickListener { showEditCommentLoginCheck() }
        close_iv.setOnClickListener { dismissDialog() }
        fake_send_tv.setOnClickListener { sendCommentLoginCheck() }
        // Send stays disabled until onCommentCanceled brings back non-empty text.
        fake_send_tv.isEnabled = false
        initView()
        // A reply notification with a comment id takes the pinned path, which then calls
        // loadData(false) itself. Every other case loads the first page directly.
        if (upReply && !TextUtils.isEmpty(notificationCommentId)) {
            loadReplyFromNotification()
        } else {
            loadData(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // No dim behind the sheet. ADJUST_NOTHING keeps the keyboard from resizing or panning the
        // sheet's window.
        dialog?.window?.setDimAmount(0.0F)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return inflater.inflate(
            R.layout.fragment_comment_list_dialog,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing isLoading here only resets the flag; it does not cancel a request already sent.
        if (isLoading) {
            isLoading = false
        }
        commentCountListener = null
        // Balances the register() in initView. It also drops any posted handler messages.
        networkMonitor?.unregister()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The show listener expands the sheet fully each time it appears.
        dialog.setOnShowListener(BottomSheetShowListener)
        return dialog
    }


    /**
     * Reloads the first page only when the network is back and the adapter is empty. It also swaps
     * the offline panel shown by a failed load back to the send bar.
     */
    private val networkListener = object : NetworkMonitor.NetworkListener {
        override fun onNetworkChanged(before: Pair<Int, Boolean>?, after: Pair<Int, Boolean>?) {
            if (NetworkMonitor.isNetworkAvailable(App.getInstance())) {
                if (adapter != null) {
                    if (adapter!!.itemCount <= 0) {
                        turnInternet.visibility = View.GONE
                        send_msg_layout.visibility = View.VISIBLE
                        loadData(false)
                    }
                }
            }
        }
    }


    private fun dismissDialog() {
        DialogUtils.dismiss(parentFragmentManager, this)
    }

    /**
     * Sets the list to load more only, with no pull-to-refresh. onLoadMore calls loadData(true),
     * which is ignored while another load is running.
     */
    private fun initRecycleViewLayout() {
        recycler_view.setEnablePrefetchLoadMore(true)
        recycler_view.enableLoadMore()
        recycler_view.disableRefresh()
        recycler_view.setItemViewCacheSize(20)
        recycler_view.setOnActionListener(object : JoyRecyclerView.OnActionListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                loadData(true)
            }
        })
        layoutManager = object :
            androidx.recyclerview.widget.LinearLayoutManager(context) {}
        recycler_view?.setPrefetchLoadMoreThreshold(5)
        recycler_view?.layoutManager = layoutManager
        // Starts empty. CommentItemBinder receives the video owner's id and this fragment as the
        // listener for every row action.
        adapter =
            MultiTypeAdapter(ArrayList<Any>()).apply {
                register(
                    CommentItem::class.java,
                    CommentItemBinder(publisherId, this@CommentListDialogFragment)
                )
            }
        recycler_view?.adapter = adapter
    }


    private fun initView() {
        // The label reads zero until the first response sets the real total.
        comment_count_tv.text = getString(R.string.d_comments, "0")
        networkMonitor = NetworkMonitor(activity, networkListener)
        networkMonitor!!.register()
        initRecycleViewLayout()
    }

    /**
     * The detail response puts the notified comment first, followed by its replies. Whether it
     * succeeds or fails, it clears notificationCommentId and starts the normal first-page load.
     */
    private fun loadReplyFromNotification() {
        if (isLoading) return
        isLoading = true
        loading_layout.visibility = View.VISIBLE
        CommentApi.loadCommentDetail(
            feedId,
            notificationCommentId,
            object : ApiCallback<CommentListBean?>() {
                override fun onSucceed(result: CommentListBean?) {
                    // When the activity is gone, it returns before clearing isLoading or loading
                    // the list.
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isLoading = false
                    if (result != null) {
                        if (result.comments != null && result.comments.isNotEmpty()) {
                            if (result.comments[0] != null) {
                                val replyComment = result.comments[0]
                                upCid = replyComment.id
                                val size = result.comments.size
                                // Folds entries 1..size-1 into the top comment. For example, 4
                                // comments give one top comment holding 3 replies.
                                replyComment.replyComments = ArrayList()
                                for (i in 1 until size) {
                                    replyComment.replyComments.add(
                                        result.comments[i]
                                    )
                                }
                                commentList.add(replyComment)
                                adapter?.items = commentList
                                adapter?.notifyDataSetChanged()
                                // The pinned thread counts as its replies plus itself: replyCount
                                // 7 gives 8. The next non-empty page replaces this with the server
                                // total.
                                commentTotalCount = (replyComment.replyCount + 1).toInt()
                                comment_count_tv.text =
                                    getString(
                                        R.string.d_comments,
                                        CountFormatter.format(commentTotalCount.toLong())
                                    )
                                comment_count_tv.visibility = View.VISIBLE
                                commentCountListener?.onResponse(commentTotalCount)
                            }
                        }
                    }
                    notificationCommentId = ""
                    loadData(false)
                }

                override fun onFailed(code: Int, msg: String?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isLoading = false
                    notificationCommentId = ""
                    loadData(false)
                }
            })
    }

    /**
     * With loadMore false it resets the cursor and asks for the first page. Pages are 15 comments
     * long, and new items are always appended to commentList.
     */
    private fun loadData(loadMore: Boolean) {
        if (isLoading) return
        isLoading = true
        if (!loadMore) {
            mNext = ""
            // On the notification path the pinned comment is already showing, so the loading
            // overlay stays hidden.
            loading_layout.visibility =
                if (upReply) View.GONE else View.VISIBLE
        }
        CommentApi.loadCommentList(
            feedId,
            notificationCommentId,
            mNext,
            15,
            object : ApiCallback<CommentListBean>() {
                override fun onSucceed(result: CommentListBean?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isLoading = false
                    recycler_view.finishLoadMore()
                    loading_layout.visibility = View.GONE
                    // A null result keeps the list and cursor as they were.
                    if (result == null) return
                    mNext = result.next
                    if (mNext.isNullOrEmpty()) {
                        recycler_view.setNoMoreData()
                    } else {
                        recycler_view.enableLoadMore()
                    }
                    val items = adapter?.items
                    // An empty first page shows the empty state only if nothing is listed. A
                    // pinned comment alone keeps the list visible. The count label uses the stored
                    // total, and the listener is not called.
                    if (!loadMore && (result.comments == null || result.comments.isEmpty())) {
                        if (items != null && items.isEmpty()) {
                            recycler_view.visibility =
                                View.GONE
                            no_data_layout.visibility =
                                View.VISIBLE
                            // Only on the first response and only for a logged-in user, so later
                            // empty reloads do not reopen the editor.
                            if (isFirstLoad && UserManager.isLogin()) {
                                showEditCommentLoginCheck()
                            }
                        } else {
                            recycler_view.visibility =
                                View.VISIBLE
                            no_data_layout.visibility =
                                View.GONE
                        }
                        comment_count_tv.text =
                            getString(
                                R.string.d_comments,
                                CountFormatter.format(commentTotalCount.toLong())
                            )
                        comment_count_tv.visibility = View.VISIBLE
                        return
                    }
                    if (result.comments != null && result.comments.isNotEmpty()) {
                        //通知里单独拉取的顶部评论已经在列表中，这里去掉重复的那一条
                        if (!TextUtils.isEmpty(upCid)) {
                            // Removing through the iterator edits result.comments in place before
                            // it is appended.
                            val iterator = result.comments.iterator()
                            while (iterator.hasNext()) {
                                if (TextUtils.equals(iterator.next().id, upCid)) {
                                    iterator.remove()
                                    upCid = ""
                                }
                            }
                        }
                        // Appends after the current rows. With 10 rows and 15 new ones, this
                        // notifies an insert of 15 items at position 10.
                        val size = commentList.size
                        commentList.addAll(result.comments)
                        adapter?.items = commentList
                        adapter?.notifyItemRangeInserted(size, commentList.size - size)
                    }
                    // The server total overwrites any local adjustments from posts or deletes.
                    commentTotalCount =
                        result.total.toInt()
                    comment_count_tv.text =
                        getString(
                            R.string.d_comments,
                            CountFormatter.format(commentTotalCount.toLong())
                        )
                    comment_count_tv.visibility = View.VISIBLE
                    commentCountListener?.onResponse(commentTotalCount)
                    isFirstLoad = false
                }

                override fun onFailed(code: Int, msg: String?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isLoading = false
                    recycler_view.finishLoadMore()
                    loading_layout.visibility = View.GONE
                    // Offline with nothing listed: shows the turn-on-internet panel and hides the
                    // send bar. Its button opens the system network settings. networkListener
                    // later reverses this.
                    if (!AppUtils.isNetworkAvailable(activity) && (adapter == null || adapter!!.itemCount <= 0) /*无网*/) {
                        ViewUtils.show(
                            turnInternet
                        )
                        send_msg_layout.visibility = View.GONE
                        tv_turn_internet.setOnClickListener {
                            NetworkHelper.openSettings(activity)
                        }
                    } else {
                        // Online failure on a first page with nothing listed shows the empty
                        // state. A failed load-more leaves the list as it is.
                        if (!loadMore && (adapter == null || adapter!!.itemCount <= 0)  /*加载失败*/) {
                            recycler_view.visibility =
                                View.GONE
                            no_data_layout.visibility =
                                View.VISIBLE
                        }
                    }
                    isFirstLoad = false
                }
            })
    }

    /**
     * Builds a small popup anchored to the long-pressed row. The choice of actions depends on who
     * is looking.
     */
    private fun showOperates(
        commentItem: CommentItem,
        deletePosition: Int,
        itemView: View
    ) {
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.popup_comment_operate, null)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.recycler_view)
        // True only when a user is logged in and is either the comment's author or the video's
        // publisher. Owners get Copy and Delete; everyone else gets only Copy.
        val isOwner: Boolean =
            !(UserManager.getUserInfo() == null || !TextUtils.equals(
                commentItem.publisher.id,
                UserManager.getUserInfo()
                    .getId()
            ) && !TextUtils.equals(publisherId, UserManager.getUserInfo().getId()))
        val operateList = if (isOwner) listOf(*operates) else listOf(*selfOperates)
        val adapter = CommentOperateAdapter(context!!, operateList)
        adapter.setOnOperateClickListener(object : CommentOperateAdapter.OnOperateClickListener {
                override fun onOperateClick(position: Int) {
                    // A non-owner's list has only Copy at position 0, so every tap there copies.
                    val operate = if (position != 0 && isOwner) "Delete" else "Copy"
                    when (operate) {
                        "Delete" -> {
                            deleteCommentLoginCheck(
                                commentItem,
                                deletePosition
                            )
                        }
                        "Copy" -> {
                            CopyUtil.copy(
                                context!!,
                                commentItem.content
                            )
                        }
                        else -> {
                        }
                    }
                    if (popupWindow?.isShowing!!) {
                        popupWindow?.dismiss()
                    }
                }

            })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A background drawable together with isOutsideTouchable lets a tap outside close the
        // popup.
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        if (popupWindow != null && !popupWindow!!.isShowing) {
            // Shifts the popup 100 dp right of and 135 dp above the point just below the row, so
            // it overlaps the row.
            val xOffset: Int = ActivityUtils.dpToPx(100F)
            val yOffset: Int = ActivityUtils.dpToPx(-135F)
            popupWindow!!.showAsDropDown(itemView, xOffset, yOffset)
        }
    }


    /**
     * Likes right away when logged in. Otherwise it opens the login dialog and likes only when
     * login succeeds; cancel or failure does nothing. The other *LoginCheck methods follow the
     * same pattern.
     */
    private fun likeLoginCheck(
        item: CommentItem?,
        position: Int
    ) {
        if (UserManager.isLogin()) {
            updateLike(item, position)
            return
        }
        val dialog =
            LoginDialogFragment.newInstance()
        dialog.show(childFragmentManager, "login")
        dialog.setLoginCallback(object :
            ILoginCallback {
            override fun onSucceed(userInfo: UserInfo?) {
                updateLike(item, position)
            }

            override fun onCancelled() {}
            override fun onPrepareRequest(): Boolean {
                return false
            }

            override fun onFailed() {}
        })
    }

    private fun deleteCommentLoginCheck(
        item: CommentItem?,
        position: Int
    ) {
        if (UserManager.isLogin()) {
            deleteComment(item, position)
            return
        }
        val dialog =
            LoginDialogFragment.newInstance()
        dialog.show(childFragmentManager, "login")
        dialog.setLoginCallback(object :
            ILoginCallback {
            override fun onSucceed(userInfo: UserInfo) {
                deleteComment(item, position)
            }

            override fun onCancelled() {}
            override fun onPrepareRequest(): Boolean {
                return false
            }

            override fun onFailed() {}
        })
    }

    /**
     * Replaces any earlier listener; only one count listener is kept at a time.
     */
    override fun setCommendCountListener(listener: IResponseListener<Int>) {
        commentCountListener = listener
    }

    /** Tells [callback] each change of the video's comment count, from the count it had when the sheet opened. */
    fun setCountCallback(callback: ValueCallback<Long>) {
        // Starts from the feed's comment count, or 0 when it is missing. For example, shown 10 and
        // total 12 reports 2, then shown becomes 12; a later total of 11 reports -1.
        var shown = arguments?.getParcelable<FeedItem>("feedItem")?.commentCount ?: 0L
        setCommendCountListener(IResponseListener { total ->
            callback.onCallback(total - shown)
            shown = total.toLong()
        })
    }

    /**
     * Deletes on the server first and updates the screen only after success. Items with an empty
     * id are ignored.
     */
    private fun deleteComment(
        commentItem: CommentItem?,
        position: Int
    ) {
        if (commentItem != null && !TextUtils.isEmpty(commentItem.id)) {
            val params: MutableMap<String, Any?> =
                HashMap()
            params["vid"] = feedId
            params["cid"] = commentItem.id
            CommentApi.deleteComment(
                params,
                object : ApiCallback<Void?>() {
                    override fun onSucceed(v: Void?) {
                        if (!ActivityUtils.isActivityAlive(activity)) return
                        // Stops if the list has shrunk past position, even for nested replies,
                        // which do not use the index.
                        if (commentList.size <= position) return
                        TrackStore.trackDelete(
                            feedId,
                            publisherId,
                            commentItem.id
                        )
                        Toast.makeText(
                            context, "Comment Deleted.", Toast.LENGTH_SHORT
                        ).show()
                        // Top-level rows are removed from commentList. A nested reply is removed
                        // by its own listener.
                        if (!inReplyList) {
                            commentList.removeAt(position)
                            adapter?.items = commentList
                            adapter?.notifyItemRemoved(position)
                            // Rebinds the rows after the removed one, since their positions moved
                            // up by one.
                            adapter?.notifyItemRangeChanged(position, commentList.size)
                        } else {
                            replyListener?.onDeleteReplyDone()
                        }
                        // Removes the comment and all its replies from the total. A comment with 3
                        // replies takes 20 down to 16.
                        commentTotalCount -= (commentItem.replyCount + 1).toInt()
                        comment_count_tv.text =
                            getString(
                                R.string.d_comments,
                                CountFormatter.format(commentTotalCount.toLong())
                            )
                        commentCountListener?.onResponse(commentTotalCount)
                        // At zero or below, the empty state replaces the list.
                        if (commentTotalCount <= 0) {
                            no_data_layout.visibility =
                                View.VISIBLE
                            recycler_view.visibility =
                                View.GONE
                        }
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        Toast.makeText(
                            App.getInstance(), "Delete failed", Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    /**
     * Records the reply target, and the position of the comment it sits under, before opening the
     * editor. The hint shown here is passed into the editor as its hint.
     */
    override fun onItemClick(
        item: CommentItem,
        position: Int,
        inReply: Boolean,
        listener: OnCommentReplyListener?
    ) {
        fake_message_edt.hint =
            resources.getString(R.string.comment_reply_to) + " @" + item.publisher?.name + " :"
        inReplyList = inReply
        replyCommentId = item.id
        replyPublisher = item.publisher
        //需要知道回复的是哪条评论上的回复 用来定位到具体的位置
        commentPosition = position
        replyListener = listener
        showEditCommentLoginCheck()
    }

    /**
     * The `!!` throws if the binder passes a null item or view.
     */
    override fun onItemLongClick(
        item: CommentItem?,
        position: Int,
        itemView: View?,
        inReply: Boolean,
        listener: OnCommentReplyListener?
    ) {
        inReplyList = inReply
        replyListener = listener
        showOperates(item!!, position, itemView!!)
    }

    /**
     * Stores the reply context first, because updateLike reads inReplyList and replyListener after
     * any login round-trip.
     */
    override fun onLikeClick(
        item: CommentItem?,
        position: Int,
        inReply: Boolean,
        listener: OnCommentReplyListener?
    ) {
        inReplyList = inReply
        replyListener = listener
        commentPosition = position
        likeLoginCheck(item, position)
    }

    /**
     * Tapping your own avatar does nothing; any other author's avatar opens their profile.
     */
    override fun onIconClick(
        item: CommentItem?,
        position: Int
    ) {
        if (item?.publisher == null) return
        if (UserManager.getUserInfo() != null && TextUtils.equals(
                item.publisher.id,
                UserManager.getUserInfo().getId()
            )
        ) return
        val activity = activity!!
        val publisher = item.publisher
        PublisherActivity.start(
            activity, publisher.id, publisher.avatar, publisher.name
        )
    }

    /**
     * Fetches up to 5 more replies for one comment from cursor next. The result, or null on
     * failure, goes to that row's listener, which does its own merging.
     */
    override fun onViewReplyClick(
        item: CommentItem?,
        position: Int,
        next: String?,
        listener: OnCommentReplyListener?
    ) {
        if (isReplyLoading) return
        isReplyLoading = true
        CommentApi.loadReplies(
            feedId,
            item?.id,
            next,
            5,
            object : ApiCallback<CommentListBean?>() {
                override fun onSucceed(result: CommentListBean?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isReplyLoading = false
                    listener?.onLoadReplyDone(result)
                }

                override fun onFailed(code: Int, msg: String?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    isReplyLoading = false
                    listener?.onLoadReplyDone(null)
                }
            })
    }

    /**
     * Opens the editor for logged-in users, or after a successful login.
     */
    private fun showEditCommentLoginCheck() {
        if (UserManager.isLogin()) {
            showEditComment()
            return
        }
        val dialog =
            LoginDialogFragment.newInstance()
        dialog.show(childFragmentManager, "login")
        dialog.setLoginCallback(object :
            ILoginCallback {
            override fun onSucceed(userInfo: UserInfo?) {
                showEditComment()
            }

            override fun onCancelled() {}
            override fun onPrepareRequest(): Boolean {
                return false
            }

            override fun onFailed() {}
        })
    }

    /**
     * Passes the draft, the reply target and the current hint, and registers this fragment as the
     * editor's ICommentCallback.
     */
    private fun showEditComment() {
        val commentDraftFragment =
            CommentDialogFragment.newInstance(
                feedId,
                content,
                replyCommentId,
                fake_message_edt.hint.toString(),
                null,
                mFromType,
                fromStack()
            )
        commentDraftFragment.show(
            childFragmentManager,
            "sendComment"
        )
        commentDraftFragment.setCommentCallback(this)
    }

    /**
     * Scrolls back to the comment whose reply list was folded.
     */
    override fun onPackUpClick(position: Int) {
        recycler_view.scrollToPosition(position)
    }

    /**
     * The editor closing with text keeps it as the draft and enables send. Closing empty also
     * drops the reply target and restores the default hint.
     */
    override fun onCommentCanceled(content: String?) {
        if (!ActivityUtils.isActivityAlive(activity)) return
        if (TextUtils.isEmpty(content)) {
            this.content = ""
            fake_message_edt.text = ""
            fake_message_edt.hint =
                resources.getString(R.string.type_something)
            replyCommentId = ""
            fake_send_tv.isEnabled = false
            fake_send_tv.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.white_a40
                )
            )
        } else {
            this.content = content!!
            fake_message_edt.text = content
            fake_send_tv.isEnabled = true
            fake_send_tv.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.white
                )
            )
        }
    }

    /**
     * Sends for logged-in users, or after a successful login.
     */
    private fun sendCommentLoginCheck() {
        if (UserManager.isLogin()) {
            sendComment()
            return
        }
        val dialog =
            LoginDialogFragment.newInstance()
        dialog.show(childFragmentManager, "login")
        dialog.setLoginCallback(object :
            ILoginCallback {
            override fun onSucceed(userInfo: UserInfo) {
                sendComment()
            }

            override fun onCancelled() {}
            override fun onPrepareRequest(): Boolean {
                return false
            }

            override fun onFailed() {}
        })
    }

    /**
     * Taps closer than 1000 ms apart are dropped: after a tap at 5000 ms, one at 5600 ms is
     * ignored. The spinner starts before the empty-text check, so every early exit must call
     * commentFinish.
     */
    private fun sendComment() {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime > 1000) {
            lastTime = now
            commentStart()
            val content =
                fake_message_edt.text.toString().trim()
            if (content.isEmpty()) {
                commentFinish()
                Toast.makeText(
                    context,
                    "Input your comment first please",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // A pending reply target sends a reply instead. sendReplyComment reads the text again
            // and owns the spinner's finish.
            if (!TextUtils.isEmpty(replyCommentId)) {
                sendReplyComment()
                return
            }
            val params: MutableMap<String, Any?> =
                HashMap()
            params["vid"] = feedId
            params["content"] = content
            CommentApi.sendComment(
                params,
                object : ApiCallback<CommentResponse?>() {
                    override fun onSucceed(response: CommentResponse?) {
                        if (!ActivityUtils.isActivityAlive(activity)) return
                        commentFinish()
                        // Only an isDone response adds the comment. Any other response goes to
                        // showCommentFailedTips.
                        if (response != null && response.isDone()) {
                            onCommentSucceed(response, content)
                            return
                        }
                        showCommentFailedTips(response)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        if (!ActivityUtils.isActivityAlive(activity)) return
                        commentFinish()
                        Toast.makeText(
                            context, "Comment failed.", Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    /**
     * Sends the text as a reply to replyCommentId. Every callback path ends the spinner unless the
     * activity is gone.
     */
    private fun sendReplyComment() {
        val content =
            fake_message_edt.text.toString().trim()
        val params: MutableMap<String, Any?> =
            HashMap()
        params["vid"] = feedId
        params["cid"] = replyCommentId
        params["content"] = content
        CommentApi.sendReplyComment(
            params,
            object : ApiCallback<CommentResponse?>() {
                override fun onSucceed(response: CommentResponse?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    commentFinish()
                    if (response != null && response.isDone()) {
                        onReplyCommentSucceed(response, content)
                        return
                    }
                    showCommentFailedTips(response)
                }

                override fun onFailed(code: Int, msg: String?) {
                    if (!ActivityUtils.isActivityAlive(activity)) return
                    commentFinish()
                    Toast.makeText(
                        context, "Comment failed.", Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Too-frequent posting gets its own message. A response that is done shows nothing.
     */
    private fun showCommentFailedTips(result: CommentResponse?) {
        if (result == null) {
            Toast.makeText(context, "Comment failed.", Toast.LENGTH_SHORT).show()
        } else if (result.isExceedTimes()) {
            Toast.makeText(
                context,
                "Comment too frequently, please take a break",
                Toast.LENGTH_SHORT
            ).show()
        } else if (!result.isDone()) {
            Toast.makeText(context, "Comment failed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds the new comment at the top locally from the returned cid and the current user, without
     * reloading, and then clears the draft.
     */
    override fun onCommentSucceed(response: CommentResponse?, msg: String?) {
        if (!ActivityUtils.isActivityAlive(activity)) return
        if (response == null || TextUtils.isEmpty(msg)) return
        TrackStore.trackSendComment(
            feedId,
            publisherId,
            mFromType,
            0
        )
        content = ""
        fake_message_edt.text = ""
        fake_send_tv.isEnabled = false
        fake_send_tv.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.white_a40
            )
        )
        val userInfo = UserManager.getUserInfo()
        commentList.add(
            0,
            CommentItem(
                response.cid,
                "",
                "text",
                null,
                false,
                0,
                msg,
                System.currentTimeMillis(),
                PublisherBean(
                    userInfo.getId(),
                    userInfo.getName(),
                    userInfo.getAvatar()
                )
            )
        )
        adapter?.items = commentList
        adapter?.notifyItemInserted(0)
        // Rebinds every row, since all positions moved down by one.
        adapter?.notifyItemRangeChanged(
            0,
            commentList.size
        )
        recycler_view.visibility = View.VISIBLE
        no_data_layout.visibility = View.GONE
        commentTotalCount++
        comment_count_tv.text =
            getString(
                R.string.d_comments,
                CountFormatter.format(commentTotalCount.toLong())
            )
        // Delayed 50 ms so the scroll runs after the insert has been laid out.
        recycler_view.postDelayed(
            { recycler_view.scrollToPosition(0) },
            50
        )
        commentCountListener?.onResponse(
            commentTotalCount
        )
    }

    /**
     * Hands the new reply, tagged with the replied id and publisher, to the row's listener;
     * commentList is left unchanged. replyCommentId must be read here before it is cleared below.
     */
    override fun onReplyCommentSucceed(response: CommentResponse?, msg: String?) {
        if (!ActivityUtils.isActivityAlive(activity)) return
        if (response == null || TextUtils.isEmpty(msg)) return
        TrackStore.trackSendComment(
            feedId,
            publisherId,
            mFromType,
            1
        )
        fake_send_tv.isEnabled = false
        fake_send_tv.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.white_a40
            )
        )
        val userInfo = UserManager.getUserInfo()
        replyListener?.onAddReplyCommentDone(
            CommentItem(
                response.cid,
                "",
                "text",
                null,
                false,
                0,
                msg,
                System.currentTimeMillis(),
                PublisherBean(
                    userInfo.getId(),
                    userInfo.getName(),
                    userInfo.getAvatar()
                ),
                replyCommentId,
                replyPublisher
            ), inReplyList
        )
        // Scrolling back is needed only when the reply was made inside a nested list.
        if (inReplyList) {
            recycler_view.postDelayed(
                {
                    recycler_view
                        .scrollToPosition(commentPosition)
                }, 50
            )
        }
        content = ""
        fake_message_edt.text = ""
        fake_message_edt.hint =
            resources.getString(R.string.type_something)
        replyCommentId = ""
        commentTotalCount++
        comment_count_tv.text =
            getString(
                R.string.d_comments,
                CountFormatter.format(commentTotalCount.toLong())
            )
        commentCountListener?.onResponse(commentTotalCount)
    }

    /**
     * A stateless singleton used for every dialog. It opens the sheet fully expanded and still
     * lets it be dragged away.
     */
    private object BottomSheetShowListener :
        DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior =
                BottomSheetBehavior.from(
                    bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isFitToContents = true
            behavior.isHideable = true
        }
    }


    /**
     * Swaps the spinner back to the send button; it is the counterpart of commentStart.
     */
    private fun commentFinish() {
        fake_progress_bar.visibility = View.GONE
        fake_send_tv.visibility = View.VISIBLE
    }

    private fun commentStart() {
        fake_progress_bar.visibility = View.VISIBLE
        fake_send_tv.visibility = View.GONE
    }

    /**
     * Updates the like state on screen first, then tells the server the change (+1 or -1) and
     * ignores the reply. For example, an unliked comment with 4 likes becomes liked with 5, and
     * sends change 1.
     */
    private fun updateLike(item: CommentItem?, position: Int) {
        if (commentList.isEmpty() || item == null) return
        val change = if (item.liked) -1 else 1
        if (change == 1) {
            item.likedCount += 1
            item.liked = true
            TrackStore.trackLike(
                feedId,
                publisherId,
                item,
                mFromType
            )
        } else {
            item.likedCount -= 1
            item.liked = false
            TrackStore.trackUnlike(
                feedId,
                publisherId,
                item,
                mFromType
            )
        }
        // For top-level rows it copies the state into commentList and refreshes the visible holder
        // directly, without notifying the adapter.
        if (!inReplyList) {
            commentList[position].likedCount = item.likedCount
            commentList[position].liked = item.liked
            // Returns null when the row is off-screen; that row shows the new state the next time
            // it is bound from commentList.
            val viewItem = layoutManager.findViewByPosition(position)
            if (viewItem != null) {
                val holder = recycler_view.getChildViewHolder(
                    viewItem
                ) as CommentItemBinder.ViewHolder
                holder.updateLikeStatus(commentList[position])
            }
        } else {
            // Nested replies are refreshed by their own listener.
            replyListener?.onLikeReplyDone(item)
        }
        val params: MutableMap<String, Any?> = HashMap()
        params["vid"] = feedId
        params["cid"] = item.id
        params["change"] = change
        CommentApi.likeComment(
            params,
            object : ApiCallback<Void?>() {})
    }

}
