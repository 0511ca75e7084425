/*
 * Lets the user pick recipients from recent, friend and following lists and send them the entity
 * passed in the launch intent, with an optional typed message. onCreate reads the entity and any
 * preselected recipients, wires the toolbar, view model and a multi-type list adapter, then starts
 * the first load. Later pages come through requestList, which appends rows to allItems, the
 * adapter's backing list, going through friends first and then following by way of a marker
 * cursor. The selected set is shared with the view model; once it is non-empty the send bar
 * appears and its button passes the set to MessageSender and returns the results to the caller.
 */
package com.mx.lanlevio.uikit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.common.HashTagResponseCallback
import app.base.core.helper.TaskExecutor
import app.main.core.helper.FollowRepository
import app.main.core.listener.OnSelectChangedListener
import app.shared.core.connectivity.NetworkDialogs
import app.shared.core.ui.NavigationBackListener
import app.main.im.chat.ImStatus
import app.main.im.chat.send.SendToViewModel
import app.main.im.chat.send.sender.MessageSender
import app.main.im.chat.sendto.FriendListCallback
import app.main.im.chat.sendto.PublisherWrapperBinder
import app.main.im.chat.sendto.RecentListCallback
import app.main.im.chat.sendto.SendToActionListener
import app.main.im.chat.sendto.SendToLoadTask
import app.main.im.chat.sendto.SendToNetworkCallback
import app.main.im.chat.sendto.SendToSelectedObserver
import app.main.im.chat.sendto.SendToTitleBinder
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.listener.DebounceClickListener
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.ChatAudioBean
import com.mx.welvilor.module.ChatEffectBean
import com.mx.welvilor.module.ChatHashTagBean
import com.mx.welvilor.module.ChatPublisherBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.LiveRoom
import com.mx.welvilor.module.PublisherWrapper
import com.mx.welvilor.module.RecordedMessage
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.HashTagHelper
import com.mx.welvilor.utils.LogUtils
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.util.concurrent.CountDownLatch
import me.drakeet.multitype.MultiTypeAdapter

class SendToActivity : ActivityBase(), OnSelectChangedListener, View.OnClickListener {

    /**
     * Views that showOnlyView switches between: the loading and list views from onCreate, plus the
     * no-network view once checkNetworkState first inflates it.
     */
    lateinit var toggleViews: MutableList<View>

    lateinit var viewModel: SendToViewModel

    var networkRetryHelper: NetworkMonitor? = null

    lateinit var adapter: MultiTypeAdapter

    /**
     * Holds String section headers such as "All" and "Friends" mixed with PublisherWrapper rows;
     * the adapter's per-class binders decide how each one is drawn.
     */
    lateinit var allItems: ArrayList<Any>
    lateinit var followingItems: ArrayList<PublisherWrapper>
    /**
     * friendItems and followingSource collect the wrappers added for their type, on both first
     * pages and later pages.
     */
    lateinit var friendItems: ArrayList<PublisherWrapper>
    lateinit var followingSource: ArrayList<PublisherWrapper>

    /**
     * Paging cursor from the last response. An empty value means currentType has no more pages,
     * and "fake_next" marks that following should start from its first page, so requestList clears
     * it before sending.
     */
    var nextCursor: String = ""

    /**
     * Stops loadData from starting overlapping requests; set before a request and cleared in its
     * callbacks.
     */
    var isLoading: Boolean = false

    var currentType: String = "recent_more"

    var emptyText: String = ""

    /**
     * retryLoad only reloads while this equals 1.
     */
    var retryCount = 1

    /**
     * Parcelable from the "entity" extra. Its runtime class picks the preview in updateSendBar,
     * and it is passed unchanged to MessageSender.
     */
    var shareEntity: Any? = null

    var fromType = -1

    /**
     * The one selection set: onCreate fills it from the intent and publishes it as the view
     * model's value, and syncCheckStates and the send button read it.
     */
    var selectedPublishers: HashSet<PublisherWrapper> = HashSet()

    var noNetworkView: View? = null

    lateinit var coverImage: RoundedImageView
    lateinit var avatarImage: RoundedImageView

    lateinit var sendButton: TextView

    lateinit var messageInput: EditText

    /**
     * Created lazily by getCachedView and keyed by view id.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Cleared the first time updateSendBar reveals the send bar.
     */
    var showSendBar = true

    /**
     * Created with a count of two each time loadData starts a first load.
     */
    var loadLatch: CountDownLatch? = null

    /**
     * On a miss it calls findViewById and stores the result. A null result is stored too, but it
     * still counts as a miss, so that id is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap<Int, View?>()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun pageFrom(): From {
        return From.create("sendTo")
    }

    /**
     * Ignores the back press if the activity is no longer alive; otherwise it finishes.
     */
    override fun onBackPressed() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return
        }
        ActivityUtils.isActivityAlive(this)
        finish()
    }

    /**
     * Handles only the retry button on the no-network view. While still offline it shows the
     * network dialog, creates the monitor on the first tap only and registers it on each tap; once
     * online it reloads through retryLoad.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_turn_internet -> {
                if (!AppUtils.isNetworkAvailable(this)) {
                    NetworkDialogs.show(this, false)
                    if (networkRetryHelper == null) {
                        networkRetryHelper = NetworkMonitor(this, SendToNetworkCallback(this))
                    }
                    networkRetryHelper?.register()
                } else {
                    retryLoad()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_to)
        // The four send-bar views live inside the included chat layout; the !! makes onCreate
        // throw if that layout is missing.
        coverImage = getCachedView(R.id.include_chat_layout)!!.findViewById(R.id.iv_cover)
        avatarImage = getCachedView(R.id.include_chat_layout)!!.findViewById(R.id.iv_avatar)
        sendButton = getCachedView(R.id.include_chat_layout)!!.findViewById(R.id.tv_send)
        messageInput = getCachedView(R.id.include_chat_layout)!!.findViewById(R.id.send_msg_edt)
        // The "fromType" value defaults to -1 when the extra is absent and is only passed on to
        // MessageSender.
        fromType = intent.getIntExtra("fromType", -1)
        shareEntity = intent.getParcelableExtra<Parcelable>("entity")

        // A missing "chkDatas" extra gives an empty set, and toHashSet collapses duplicates by
        // PublisherWrapper equality.
        val selectedData = intent.getParcelableArrayListExtra<PublisherWrapper>("chkDatas")
        selectedPublishers = selectedData?.toHashSet() ?: HashSet<PublisherWrapper>()

        allItems = ArrayList<Any>()
        followingItems = ArrayList<PublisherWrapper>()
        friendItems = ArrayList<PublisherWrapper>()
        followingSource = ArrayList<PublisherWrapper>()

        val mySelf = UserManager.getUserInfo()
        val userId = mySelf?.getId()

        toggleViews = mutableListOf(
            getCachedView(R.id.loading_layout)!!,
            getCachedView(R.id.send_recycler_view)!!
        )

        (getCachedView(R.id.tool_bar) as Toolbar).title = getString(R.string.title_send_to)
        setSupportActionBar(getCachedView(R.id.tool_bar) as Toolbar)
        (getCachedView(R.id.tool_bar) as Toolbar).setNavigationOnClickListener(NavigationBackListener(this))

        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory())
            .get(SendToViewModel::class.java)
        viewModel.getSelectedData().observe(this, SendToSelectedObserver(this))
        // String items are drawn as section titles and PublisherWrapper items as selectable rows;
        // items points at allItems itself, so later additions show up after a notify call.
        adapter = MultiTypeAdapter().apply {
            register(String::class.java, SendToTitleBinder())
            register(PublisherWrapper::class.java, PublisherWrapperBinder(this@SendToActivity, viewModel))
            items = allItems
        }
        (getCachedView(R.id.send_recycler_view) as MxRecyclerView)
            .apply {
                layoutManager = LinearLayoutManager(this@SendToActivity, RecyclerView.VERTICAL, false)
                adapter = this@SendToActivity.adapter
                setOnActionListener(SendToActionListener(this@SendToActivity))
            }
        // The view model now holds the same set instance as selectedPublishers, so the binder and
        // this activity work on one shared selection.
        viewModel.getSelectedData().value = selectedPublishers
        loadData(true)
    }

    /**
     * Releases the network monitor if onClick created one, and drops the reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        networkRetryHelper?.release()
        networkRetryHelper = null
    }

    /**
     * Runs syncCheckState for every row against the changed wrapper and counts the rows where it
     * returned true. If no row reports a change (n = 0), the list is not redrawn; otherwise one
     * full redraw covers every affected row.
     */
    override fun onSelectChanged(wrapper: PublisherWrapper, pos: Int) {
        val n = allItems.map { item ->
            if (item is PublisherWrapper) PublisherWrapper.syncCheckState(
                item,
                wrapper
            ) else false
        }.filter { it }
            .count()
        if (n > 0) adapter.notifyDataSetChanged()
    }

    /**
     * Acts only when the adapter is empty or the network is down. If the adapter is empty and
     * there is no network, the stub is inflated once, its retry button is routed to onClick, and
     * it joins toggleViews. If the adapter is empty but the network is up, the empty state is
     * shown; with items present the screen is left alone.
     */
    fun checkNetworkState() {
        if (!ActivityUtils.isActivityAlive(this)) return
        val count = adapter.itemCount
        if (count <= 0 && !AppUtils.isNetworkAvailable(this)) {
            if (noNetworkView == null) {
                noNetworkView = findViewById<ViewStub>(R.id.no_network_layout).inflate()
                noNetworkView?.findViewById<View>(R.id.tv_turn_internet)?.setOnClickListener(this)
                toggleViews.add(noNetworkView!!)
            }
            showOnlyView(noNetworkView)
        } else {
            if (adapter.itemCount <= 0) {
                showEmptyState()
            }
        }
    }

    /**
     * A first load shows the spinner, asks for 15 each of recent_more and friend through separate
     * callbacks, and runs SendToLoadTask on the executor. Later calls pick the next page: after
     * friends run out, "fake_next" leads to requestList(false, "following"), so following arrives
     * as a first page with an "All" header and the user's own row; a real cursor fetches the next
     * page of currentType; otherwise paging stops.
     */
    fun loadData(isFirst: Boolean) {
        if (this.isLoading) return
        this.isLoading = true
        ActivityUtils.isActivityAlive(this)
        if (isFirst) {
            showOnlyView(getCachedView(R.id.loading_layout))

            // one count per first-page request
            loadLatch = CountDownLatch(2)

            FollowRepository.request("recent_more", "", 15, RecentListCallback(this))

            FollowRepository.request("friend", "", 15, FriendListCallback(this))

            TaskExecutor.executor().execute(SendToLoadTask(this))

        } else if (this.nextCursor == "fake_next" && this.currentType == "following") {
            requestList(false, "following")
        } else if (this.nextCursor.isNotEmpty()) {
            requestList(true, this.currentType)
        } else if (this.nextCursor.isEmpty() && this.currentType == "friend") {
            requestList(false, "following")
        } else {
            // Nothing is left to fetch: the loading guard is cleared and the list is told there
            // are no more pages.
            this.isLoading = false
            (getCachedView(R.id.send_recycler_view) as MxRecyclerView).setHasMore(false)
            (getCachedView(R.id.send_recycler_view) as MxRecyclerView).showLoadMoreState(true)
        }
    }

    /**
     * Returns while the spinner is showing. The label carries the count, so three picks give
     * send_to_d formatted with 3, and an empty set gives the plain send_to text.
     */
    fun updateSendBar(b: HashSet<PublisherWrapper>) {
        if (getCachedView(R.id.loading_layout)?.visibility == View.VISIBLE) return
        sendButton.text = if (b.size > 0) getString(R.string.send_to_d, b.size) else getString(
            R.string.send_to
        )
        // showSendBar makes this block run once per activity. Later selection changes only update
        // the button label, and the click listener set below keeps the set passed in the first
        // time: the view model's one set, which each pick changes in place.
        if (getCachedView(R.id.include_chat_layout)?.visibility == View.GONE && showSendBar && b.isNotEmpty()) {
            showSendBar = false
            getCachedView(R.id.include_chat_layout)?.visibility = View.VISIBLE
            // FeedItem and LiveRoom previews use the cover view; the other types use the avatar
            // view, and audio, hashtag and effect previews round its corners to 4dp. Any other
            // entity type leaves both views as they were.
            when (shareEntity) {
                is FeedItem -> {
                    coverImage.visibility = View.VISIBLE
                    avatarImage.visibility = View.GONE
                    Glide.with(this)
                        .load((shareEntity as FeedItem).feedCover)
                        .placeholder(R.color.dark_gray_26)
                        .error(R.color.dark_gray_26).into(coverImage)
                }
                is ChatPublisherBean -> {
                    coverImage.visibility = View.GONE
                    avatarImage.visibility = View.VISIBLE
                    Glide.with(this)
                        .load((shareEntity as ChatPublisherBean).publisherBean.avatar)
                        .placeholder(R.drawable.ic_avatar_gray)
                        .error(R.drawable.ic_avatar).into(avatarImage)
                }
                is ChatAudioBean -> {
                    coverImage.visibility = View.GONE
                    avatarImage.visibility = View.VISIBLE
                    avatarImage.cornerRadius = ActivityUtils.dp2px(4f).toFloat()
                    Glide.with(this)
                        .load((shareEntity as ChatAudioBean).audioBean?.img)
                        .placeholder(R.color.dark_gray_26)
                        .error(R.drawable.ic_audio_default).into(avatarImage)
                }
                is ChatHashTagBean -> {
                    coverImage.visibility = View.GONE
                    avatarImage.visibility = View.VISIBLE
                    avatarImage.cornerRadius = ActivityUtils.dp2px(4f).toFloat()
                    // The hashtag preview URL is whatever HashTagHelper.selectPoster picks from
                    // the tag's poster list.
                    val cover =
                        HashTagHelper.selectPoster((shareEntity as ChatHashTagBean).hashTagBean?.posterList, 0, 0).url
                    Glide.with(this)
                        .load(cover)
                        .placeholder(R.color.dark_gray_26)
                        .error(R.drawable.ic_hashtag_default).into(avatarImage)
                }
                is ChatEffectBean -> {
                    coverImage.visibility = View.GONE
                    avatarImage.visibility = View.VISIBLE
                    avatarImage.cornerRadius = ActivityUtils.dp2px(4f).toFloat()

                    Glide.with(this)
                        .load((shareEntity as ChatEffectBean).effectBean?.image)
                        .placeholder(R.color.dark_gray_26)
                        .error(R.drawable.ic_effect_holder).into(avatarImage)
                }
                is LiveRoom -> {
                    coverImage.visibility = View.VISIBLE
                    avatarImage.visibility = View.GONE
                    Glide.with(this)
                        .load((shareEntity as LiveRoom).publisherBean?.avatar)
                        .placeholder(R.color.dark_gray_26)
                        .error(R.color.dark_gray_26).into(coverImage)
                }
            }

            // The debounced click refuses to send while the chat connection is down. It disables
            // the button so a second send can't start until the callback re-enables it.
            sendButton.setOnClickListener(DebounceClickListener(View.OnClickListener {
                if (!ImStatus.isConnected()) {
                    AppUtils.showToast(R.string.message_can_not_be_sent)
                    return@OnClickListener
                }
                sendButton.isEnabled = false
                // Captures the recipients' publisher beans as they are at click time; the result
                // intent sends back this same list.
                val list1 = b.map {
                    it.publisherBean
                }
                MessageSender.send(list1, shareEntity, messageInput.text.toString(), fromType, "sendTo", fromStack(), object :
                    MessageSender.Callback {
                    override fun onFailed() {
                        sendButton.isEnabled = true
                        AppUtils.showToast(R.string.failed)
                    }

                    // An empty target list re-enables the button and keeps the screen open.
                    // Otherwise the recipients and recorded messages go back under "chkDatas" and
                    // "recordDatas" with RESULT_OK, and the activity finishes.
                    override fun onSuccess(data: ArrayList<RecordedMessage>) {
                        if (list1.isEmpty()) {
                            sendButton.isEnabled = true
                            return
                        }
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putParcelableArrayListExtra(
                                "chkDatas",
                                ArrayList(list1)
                            )
                            putParcelableArrayListExtra("recordDatas", data)
                        })
                        finish()
                    }
                })
            }))
        }
    }

    /**
     * Returns Unit when it started a first load and null when it did nothing, so callers can tell
     * whether a reload happened.
     */
    fun retryLoad(): Unit? {
        if (retryCount == 1) {
            loadData(true)
            return Unit
        }
        return null
    }

    /**
     * Records the type so loadData can continue the same list, then fetches 15 items from the
     * stored cursor. The marker is cleared first so following starts from its own first page.
     */
    fun requestList(isLoadMore: Boolean, type: String) {
        isLoading = true
        LogUtils.debug("SendToActivity", "request start : type = $type, loadMore = $isLoadMore")
        currentType = type
        if (nextCursor == "fake_next") {
            nextCursor = ""
        }
        FollowRepository.request(type, nextCursor, 15, object : HashTagResponseCallback {
            // On failure it clears the loading guard and, if the activity is still alive, lets
            // checkNetworkState choose between the no-network and empty views.
            override fun onFailed(i: Int, msg: String?) {
                LogUtils.debug("SendToActivity", "request onFailed : type = $type, loadMore = $isLoadMore")
                isLoading = false
                if (!ActivityUtils.isActivityAlive(this@SendToActivity)) return
                checkNetworkState()
            }

            override fun onSucceed(param: Any?) {
                val list = param as FollowListBean?
                LogUtils.debug("SendToActivity", "request onSucceed : type = $type, loadMore = $isLoadMore")
                isLoading = false
                if (!ActivityUtils.isActivityAlive(this@SendToActivity)) return
                if (list == null) {
                    checkNetworkState()
                    return
                }
                // hasMore follows the cursor: a non-empty next value keeps load-more enabled.
                nextCursor = list.next
                (getCachedView(R.id.send_recycler_view) as MxRecyclerView).setHasMore(nextCursor.isNotEmpty())
                // A load-more page is appended and only the new range is announced. For example,
                // with 17 rows and 15 new ones, notifyItemRangeInserted(17, 15) is called.
                if (isLoadMore) {
                    if (list.followList.isNotEmpty()) {
                        val startSize = allItems.size
                        when (type) {
                            "following" -> {
                                val items = list.followList.map {
                                    PublisherWrapper(it)
                                }
                                followingSource.addAll(items)
                                allItems.addAll(items)
                            }
                            "friend" -> {
                                val items = list.followList.map {
                                    // Friend beans are marked with friendState 1 before wrapping,
                                    // which changes the response objects themselves.
                                    PublisherWrapper(it.apply {
                                        friendState = 1
                                    })
                                }
                                friendItems.addAll(items)
                                allItems.addAll(items)
                            }
                        }
                        syncCheckStates()
                        LogUtils.debug("SendToActivity", "render : type = $type, loadMore = $isLoadMore, allDatas = ${allItems.size}")
                        adapter.notifyItemRangeInserted(startSize, allItems.size - startSize)
                    }
                    // Friends are exhausted: page on through the following list with a marker cursor.
                    if (type == "friend" && nextCursor.isEmpty()) {
                        nextCursor = "fake_next"
                        currentType = "following"
                        (getCachedView(R.id.send_recycler_view) as MxRecyclerView).setHasMore(true)
                    }
                    (getCachedView(R.id.send_recycler_view) as MxRecyclerView).showLoadMoreState(true)
                } else {
                    // A first page with rows adds its header and the user's own row ahead of the
                    // items, then redraws everything. An empty first page shows the empty state if
                    // nothing is loaded yet, or otherwise lets checkNetworkState decide.
                    if (list.followList.isNotEmpty()) {
                        when (type) {
                            "following" -> {
                                allItems.add("All")
                                PublisherWrapper.makeMySelf()?.let {
                                    allItems.add(it)
                                }
                                val items = list.followList.map {
                                    PublisherWrapper(it)
                                }
                                followingSource.addAll(items)
                                allItems.addAll(items)
                            }
                            "friend" -> {
                                allItems.add("Friends")
                                PublisherWrapper.makeMySelf()?.let {
                                    allItems.add(it)
                                }
                                val items = list.followList.map {
                                    PublisherWrapper(it.apply {
                                        friendState = 1
                                    })
                                }
                                friendItems.addAll(items)
                                allItems.addAll(items)
                            }
                        }
                        syncCheckStates()
                        LogUtils.debug("SendToActivity", "render : type = $type, loadMore = $isLoadMore, allDatas = ${allItems.size}")
                        adapter.notifyDataSetChanged()
                        (getCachedView(R.id.send_recycler_view) as MxRecyclerView).showLoadMoreState(
                            true
                        )
                    } else {
                        if (allItems.isEmpty()) {
                            showEmptyState()
                        } else {
                            checkNetworkState()
                        }
                    }

                }
                // Each success that gets past the alive and null checks ends on the list, and
                // showOnlyView then refreshes the send bar.
                showOnlyView(getCachedView(R.id.send_recycler_view)!!)
            }
        })
    }

    /**
     * Every selected wrapper is checked against every row, so the work is the selection size times
     * the row count; an empty selection skips all of it.
     */
    fun syncCheckStates() {
        if (selectedPublishers.isEmpty()) {
            return
        }

        selectedPublishers.forEach { wrapper ->
            allItems.forEach { item ->
                if (item is PublisherWrapper) {
                    PublisherWrapper.syncCheckState(item, wrapper)
                }
            }
        }
    }

    /**
     * Views are matched by identity, and passing null hides them all. The no-network view, the
     * spinner or null also hides the send bar, while showing the list re-runs updateSendBar with
     * the current selection.
     */
    fun showOnlyView(view: View?) {
        toggleViews.forEach {
            it.visibility = if (it === view) View.VISIBLE else View.GONE
        }
        if (view == noNetworkView || view == null || view == getCachedView(R.id.loading_layout)) {
            getCachedView(R.id.include_chat_layout)?.visibility = View.GONE
        }
        if (view == getCachedView(R.id.send_recycler_view)) {
            updateSendBar(selectedPublishers)
        }
    }

    /**
     * Even with no data, the list shows a "Friends" header and the user's own row, when makeMySelf
     * returns one.
     */
    fun showEmptyState() {
        allItems.add("Friends")
        PublisherWrapper.makeMySelf()?.let {
            allItems.add(it)
        }
        adapter.notifyDataSetChanged()
        showOnlyView(getCachedView(R.id.send_recycler_view)!!)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
