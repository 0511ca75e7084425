/*
 * Shows a paged list of contacts (friends first, then followed accounts) and opens a chat with
 * whichever one the user taps. onCreate builds the toolbar, adapter and list, then calls
 * loadData(true). Later pages go through loadData(false), which uses nextCursor and requestType to
 * choose the next FollowRepository request. Each successful response in requestList appends rows
 * to allDatas and notifies the adapter. showOnlyView switches between the spinner, the list and a
 * lazily inflated no-network view, and syncAllCheckStates applies the selection passed in through
 * the intent.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.core.common.HashTagResponseCallback
import app.base.core.helper.TaskExecutor
import app.main.core.helper.FollowRepository
import app.main.core.listener.OnSelectChangedListener
import app.main.im.chat.sendto.PublisherWrapperBinder
import app.main.im.chat.sendto.SendToTitleBinder
import app.shared.core.connectivity.NetworkDialogs
import app.shared.core.ui.NavigationBackListener
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherWrapper
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import me.drakeet.multitype.MultiTypeAdapter

class ChatListActivity : ActivityBase(), OnSelectChangedListener, View.OnClickListener {
    /**
     * The views that showOnlyView switches between: the spinner and the list at first, plus the
     * no-network view once it is inflated.
     */
    lateinit var stateViews: MutableList<View>
    /**
     * Wrappers preselected through the "chkDatas" intent extra, or an empty set if the extra is
     * absent; reapplied to each new batch of rows.
     */
    lateinit var checkedWrappers: HashSet<PublisherWrapper>
    /**
     * Mixed rows given to the adapter: String headers ("Friends", "All") shown by
     * SendToTitleBinder and PublisherWrapper entries shown by PublisherWrapperBinder.
     */
    lateinit var allDatas: ArrayList<Any>
    lateinit var contactList: ArrayList<PublisherWrapper>
    lateinit var followingList: ArrayList<PublisherWrapper>
    lateinit var friendList: ArrayList<PublisherWrapper>
    /**
     * Guards loadData against starting a second request; cleared in every request callback.
     */
    var isLoading = false
    lateinit var adapter: MultiTypeAdapter
    var requestHelper: NetworkMonitor? = null
    var noNetworkView: View? = null
    /**
     * Set to a count of 2 on first load and counted down once at once, so a single further
     * countDown brings it to zero.
     */
    var loadLatch: CountDownLatch? = null
    var viewCache: HashMap<Int, View?>? = null

    var pageNumber: Int = 1
    /**
     * Type of the most recent request; after a success it decides whether the next page is friends
     * or followings.
     */
    var requestType: String = TYPE_RECENT_LOAD_MORE
    var keyword: String = ""
    /**
     * Paging cursor from the last response; empty means that list is exhausted, and FAKE_NEXT
     * marks that the following list has not started yet.
     */
    var nextCursor: String = ""

    override fun pageFrom(): From? {
        return From.create("sendTo")
    }

    /**
     * The activity finishes only when AppUtils.hideKeyboard returns false; a true result keeps it
     * open.
     */
    override fun onBackPressed() {
        if (!AppUtils.hideKeyboard(this)) {
            AppUtils.hideKeyboard(this)
            finish()
        }
    }

    /**
     * Only the retry button in the no-network view is handled here; other views are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_turn_internet -> {
                if (!AppUtils.isNetworkAvailable(this)) {
                    NetworkDialogs.show(this, false)
                    // The monitor is created once and reused on later clicks, and onDestroy
                    // unregisters it.
                    if (requestHelper == null) {
                        requestHelper = NetworkMonitor(this,
                            NetworkRetryListener(
                                this
                            )
                        )
                    }
                    requestHelper?.register()
                } else {
                    // With a network already available, retry reloads straight away instead of
                    // waiting on the monitor.
                    retry()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_with)

        intent.apply {
            getIntExtra("fromType", -1)
            // The "fromType" extra is read here but its value is not kept.
            checkedWrappers =
                getParcelableArrayListExtra<PublisherWrapper>("chkDatas")?.toHashSet() ?: HashSet()
        }

        allDatas = ArrayList()
        contactList = ArrayList()
        friendList = ArrayList()
        followingList = ArrayList()

        UserManager.getUserInfo()?.id

        // Only these two views are switchable at first; updateNoNetworkView adds the no-network
        // view after it inflates it.
        stateViews =
            mutableListOf(
                findCachedView(R.id.loading_layout) as ProgressBar,
                findCachedView(R.id.send_recycler_view) as MxRecyclerView
            )
        (findCachedView(R.id.tool_bar) as Toolbar).apply {
            title = getString(R.string.title_private_chat_contacts)
            setSupportActionBar(this)
            setNavigationOnClickListener(NavigationBackListener(this@ChatListActivity))
        }
        // Rows are added to allDatas and followed by a notify call; the adapter reads from the
        // same allDatas list it is given here.
        adapter =
            MultiTypeAdapter().apply {
                register(String::class.java, SendToTitleBinder())
                register(PublisherWrapper::class.java, PublisherWrapperBinder(this@ChatListActivity, null))
                items = allDatas
            }
        (findCachedView(R.id.send_recycler_view) as MxRecyclerView).apply {
            layoutManager =
                LinearLayoutManager(this.context)
            adapter =
                this@ChatListActivity.adapter
            setOnActionListener(
                RecyclerActionListener(
                    this@ChatListActivity
                )
            )
        }
        // First load shows the spinner and starts the friend request and the following task
        // together.
        loadData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so a later click or a repeat destroy cannot use a monitor that is already
        // unregistered.
        requestHelper?.unregister()
        requestHelper = null
    }

    override fun onSelectChanged(
        chkItem: PublisherWrapper,
        position: Int
    ) {
        // Counts rows whose state changed after syncCheckState against the tapped item; the whole
        // list is redrawn only if at least one changed.
        var chkCount = 0
        allDatas.forEach {
            if (it is PublisherWrapper && PublisherWrapper.syncCheckState(
                    it,
                    chkItem
                )
            ) {
                ++chkCount
            }
        }
        if (chkCount > 0) {
            adapter.notifyDataSetChanged()
        }

        // The analytics event is sent and the chat opened only when the tapped wrapper carries a
        // publisher; a wrapper without one only updates check state.
        chkItem.publisherBean?.let { publisherBean ->
            val stack = fromStack()
            val event = AnalyticsEvent.newEvent("chatEntryClicked").put("type", "add").put("receiver", publisherBean.id)
            event.put("fromstack", stack?.toString())
            event.send(true)
            ChatActivity.startChatWithPublisher(this, publisherBean, fromStack())
        }
    }

    /**
     * Cost grows with preselected count times row count, for example 3 preselected and 40 rows
     * make 120 syncCheckState calls; called after each batch is added.
     */
    fun syncAllCheckStates() {
        if (checkedWrappers.isEmpty()) {
            return
        }
        checkedWrappers.forEach { chkItem ->
            allDatas.forEach {
                if (it is PublisherWrapper) {
                    PublisherWrapper.syncCheckState(
                        it,
                        chkItem
                    )
                }
            }
        }
    }

    /**
     * Shows the no-network view only when the list is empty and no network is available; with a
     * network and an empty list it adds the empty-state rows instead.
     */
    fun updateNoNetworkView() {
        if (!ActivityUtils.isAlive(
                this
            )) return

        val showEmpty = adapter.itemCount <= 0
        if (showEmpty && !AppUtils.isNetworkAvailable(
                this
            )
        ) {
            if (noNetworkView == null) {
                // The ViewStub is inflated only on the first call; later calls reuse noNetworkView
                // because a stub can be inflated just once.
                noNetworkView = findViewById<ViewStub>(R.id.no_network_layout).inflate().also {
                    it.findViewById<View>(R.id.tv_turn_internet)?.setOnClickListener(this@ChatListActivity)
                    stateViews.add(it)
                }
            }
            showOnlyView(noNetworkView)
        } else {
            if (adapter.itemCount <= 0) {
                showEmptyState()
            }
        }
    }

    /**
     * The branches choose the next request: first load, the first following page after friends
     * end, another page of the current type, a switch from friends to following, or a stop with no
     * more pages.
     */
    fun loadData(
        isFirstLoad: Boolean
    ) {
        // A call made while a request is still running is dropped, so scroll events cannot send
        // the same page twice.
        if (isLoading) {
            return
        }
        isLoading = true
        AppUtils.hideKeyboard(this)
        if (isFirstLoad) {
            // 第一次加载
            showOnlyView(findCachedView(R.id.loading_layout) as ProgressBar)
            loadLatch = CountDownLatch(
                2
            )
            loadLatch?.countDown()
            FollowRepository.request(
                TYPE_FRIEND_LOAD_MORE,
                "",
                15,
                FriendLoadCallback(this)
            )
            TaskExecutor.executor().execute(
                FollowingLoadTask(this)
            )
        } else if (nextCursor == FAKE_NEXT && requestType == TYPE_FOLLOWING_LOAD_MORE) {
            // FAKE_NEXT with type following means friends are done; this asks for the first
            // following page as a fresh load, which adds the "All" header.
            requestList(
                false,
                TYPE_FOLLOWING_LOAD_MORE
            )
        } else if (nextCursor.isNotEmpty()) {
            // A real cursor continues the same type, for example the next 15 friends after the
            // cursor returned by the previous page.
            requestList(
                true,
                requestType
            )
        } else if (nextCursor.isEmpty()) {
            // An empty cursor after friends starts followings from the start; after followings
            // nothing remains, so paging stops.
            if (requestType == TYPE_FRIEND_LOAD_MORE) {
                requestList(
                    false,
                    TYPE_FOLLOWING_LOAD_MORE
                )
            } else {
                isLoading = false
                (findCachedView(R.id.send_recycler_view) as MxRecyclerView).apply {
                    setHasMore(false)
                    showLoadMoreState(true)
                }
            }
        }
    }

    /**
     * While pageNumber is 1 this runs loadData(true) and returns Unit; any other pageNumber does
     * nothing and returns null.
     */
    fun retry(): Unit? {
        return (if (pageNumber == 1) pageNumber else null)?.let {
            loadData(true)
        }
    }

    fun requestList(
        loadMore: Boolean,
        type: String
    ) {
        isLoading = true
        LogUtils.log(
            "ChatListActivity",
            "request start : type = $type, loadMore = $loadMore"
        )
        requestType = type
        // The sentinel is never sent to the server; the request starts from an empty cursor, which
        // gives the first page.
        if (nextCursor == FAKE_NEXT) {
            nextCursor = ""
        }
        FollowRepository.request(
            type,
            nextCursor,
            15,
            object : HashTagResponseCallback {
                override fun onFailed(
                    code: Int,
                    msg: String?
                ) {
                    LogUtils.log(
                        "ChatListActivity",
                        "request onFailed : type = $type, loadMore = $loadMore"
                    )
                    isLoading = false
                    // Failures leave the rows unchanged and only refresh the no-network or empty
                    // state, and only while the activity is alive.
                    if (ActivityUtils.isAlive(
                            this@ChatListActivity
                        )) {
                        updateNoNetworkView()
                    }
                }

                override fun onSucceed(
                    model: Any?
                ) {
                    // A model of any other type throws here; a null model goes to the no-network
                    // or empty handling below.
                    val bean = (model as FollowListBean?)
                    LogUtils.log(
                        "ChatListActivity",
                        "request onSucceed : type = $type, loadMore = $loadMore"
                    )
                    isLoading = false
                    if (!ActivityUtils.isAlive(this@ChatListActivity)) {
                        return
                    }
                    if (bean == null) {
                        updateNoNetworkView()
                        return
                    }
                    // The cursor is stored before the rows are built so that setHasMore and the
                    // friend-to-following switch below see the new value.
                    nextCursor = bean.next
                    (findCachedView(R.id.send_recycler_view) as MxRecyclerView).apply {
                        setHasMore(nextCursor.isNotEmpty())
                        if (loadMore) {
                            // load more
                            if (bean.followList.isNotEmpty()) {
                                // Insert position for the new rows; with 17 rows and 15 added,
                                // positions 17 to 31 are notified (count 32 - 17 = 15).
                                val fromPosition = allDatas.size
                                when (type) {
                                    TYPE_FOLLOWING_LOAD_MORE -> {
                                        val mappedList = bean.followList.map {
                                            PublisherWrapper.wrap(
                                                it
                                            )
                                        }
                                        followingList.addAll(mappedList)
                                        allDatas.addAll(mappedList)
                                    }
                                    TYPE_FRIEND_LOAD_MORE -> {
                                        // Rows from the friend request get friendState 1 before
                                        // wrapping, which marks them as friends for the binder.
                                        val mappedList = bean.followList.map { b->
                                            b.friendState = 1
                                            PublisherWrapper.wrap(
                                                b
                                            )
                                        }
                                        friendList.addAll(mappedList)
                                        allDatas.addAll(mappedList)
                                    }
                                }
                                // New rows start unchecked, so the preselected set is applied
                                // again before the adapter is notified.
                                syncAllCheckStates()
                                LogUtils.log(
                                    "ChatListActivity",
                                    "render : type = $type, loadMore = $loadMore, allDatas = ${allDatas.size}"
                                )
                                this@ChatListActivity.adapter.notifyItemRangeInserted(fromPosition, allDatas.size - fromPosition)
                            }
                            // 好友列表加载完后继续加载关注列表
                            if (type == TYPE_FRIEND_LOAD_MORE && nextCursor.isEmpty()) {
                                // When friends run out the list still reports more pages, so the
                                // next scroll reaches the FAKE_NEXT branch in loadData and loads
                                // followings.
                                nextCursor = FAKE_NEXT
                                requestType = TYPE_FOLLOWING_LOAD_MORE
                                setHasMore(true)
                            }
                            showLoadMoreState(true)
                        } else {
                            if (bean.followList.isNotEmpty()) {

                                when (type) {
                                    TYPE_FOLLOWING_LOAD_MORE -> {
                                        // A fresh load adds a section header and, if makeMySelf
                                        // returns one, the current user's own row ahead of the
                                        // fetched accounts.
                                        allDatas.add("All")
                                        PublisherWrapper.makeMySelf()?.apply {
                                            allDatas.add(this)
                                        }
                                        val mappedList = bean.followList.map {
                                            PublisherWrapper.wrap(
                                                it
                                            )
                                        }
                                        followingList.addAll(mappedList)
                                        allDatas.addAll(mappedList)
                                    }
                                    TYPE_FRIEND_LOAD_MORE -> {
                                        allDatas.add("Friends")
                                        PublisherWrapper.makeMySelf()?.apply {
                                            allDatas.add(this)
                                        }
                                        val mappedList = bean.followList.map { b->
                                            b.friendState = 1
                                            PublisherWrapper.wrap(
                                                b
                                            )
                                        }
                                        friendList.addAll(mappedList)
                                        allDatas.addAll(mappedList)
                                    }
                                }
                                syncAllCheckStates()
                                LogUtils.log(
                                    "ChatListActivity",
                                    "render : type = $type, loadMore = $loadMore, allDatas = ${allDatas.size}"
                                )
                                this@ChatListActivity.adapter.notifyDataSetChanged()
                                showLoadMoreState(true)
                            } else {
                                // An empty fresh page shows the empty-state rows only if nothing
                                // was loaded before.
                                if (allDatas.isEmpty()) {
                                    showEmptyState()
                                } else {
                                    updateNoNetworkView()
                                }
                            }
                        }
                        // Runs after every non-null response, so the list replaces the spinner
                        // even when no rows were added.
                        showOnlyView(this)
                    }
                }
            }
        )
    }

    /**
     * Adds the "Friends" header and the user's own row so the list is not blank; each call appends
     * them again.
     */
    fun showEmptyState() {
        allDatas.add("Friends")
        PublisherWrapper.makeMySelf()?.apply {
            allDatas.add(this)
        }
        adapter.notifyDataSetChanged()
        showOnlyView(
            findCachedView(R.id.send_recycler_view) as MxRecyclerView
        )
    }

    /**
     * A null target, or a view not in stateViews, hides every state view.
     */
    fun showOnlyView(target: View?) {
        stateViews.forEach {
            it.visibility = if (it == target) View.VISIBLE else View.GONE
        }
    }

    /**
     * The cache map is created on first use; a lookup that found nothing is stored as null and so
     * is looked up again next time.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var result = cache[id]
        if (result == null) {
            result = findViewById(id)
            cache[id] = result
        }
        return result
    }

    companion object {
        private const val TYPE_RECENT_LOAD_MORE = "recent_more"
        private const val TYPE_FRIEND_LOAD_MORE = "friend"
        private const val TYPE_FOLLOWING_LOAD_MORE = "following"
        /**
         * Sentinel cursor set in requestList once friends are exhausted; loadData treats it as a
         * request for the first following page.
         */
        private const val FAKE_NEXT = "fake_next"
    }
}
