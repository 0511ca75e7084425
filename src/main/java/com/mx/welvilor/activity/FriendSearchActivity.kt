/*
 * Shows a screen with two modes: a paged list of suggested contacts, and a paged friend search by
 * name. onCreate wires both RecyclerViews to MultiTypeAdapters whose item lists are the activity's
 * own mutable lists, starts a refresh on the suggest list and registers with EventBus. The loaders
 * post to HttpClient with a `next` cursor, which is empty for the first page. Their callbacks
 * refill or extend the lists and pick which single view in `stateViews` is visible through
 * showStateView. FollowStateEvent updates patch the followState of matching rows in both lists;
 * onDestroy unregisters the EventBus subscription and any network monitor.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mx.dalsano.anchor.CameraAnchorActivity
import com.mx.dalsano.user.AudienceActivity
import com.mx.welvilor.App
import app.base.core.activity.SearchEditorActionListener
import app.base.core.activity.SearchFocusListener
import app.base.core.activity.SearchTextWatcher
import app.base.core.activity.SearchRecyclerActionListener
import app.base.core.activity.SuggestRecyclerActionListener
import app.base.core.activity.NetworkStateCallback
import app.base.core.activity.ContactConnectCallback
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.network.ApiUrls
import app.base.core.common.HashTagResponseCallback
import app.shared.core.network.FollowRequest
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import app.shared.core.util.FollowUtils
import app.base.core.helper.PageViewUtils
import app.base.core.helper.PermissionCallback
import app.base.core.helper.ScreenTimer
import app.base.core.binder.PublisherItemBinder
import app.base.core.binder.SuggestContactItemBinder
import app.base.core.listener.PublisherActionListener
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.NetworkMonitor
import app.shared.core.connectivity.NetworkDialogs
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.view.ContactLayout.ContactClickListener

import com.next.innovation.takatak.R
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.LocationSuggestBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.SearchFriendBean
import com.mx.welvilor.view.ContactLayout
import com.torvitec.login.open.UserManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

import unnamed.ContactConnectAction

/**
 * The activity is its own click listener and PublisherActionListener, and it passes itself to the
 * item binders, so row taps, live taps and menu taps come back to onItemClick, onLiveClick and
 * onItemMenuClick.
 */
class FriendSearchActivity : ActivityBase(), View.OnClickListener, PublisherActionListener {
    /**
     * The mode decides which list loadCurrentMode reloads, which list and source code
     * onItemMenuClick passes to FollowUtils, and whether reportSearchClick sends anything.
     */
    var searchMode: Int = MODE_SUGGEST

    /**
     * Both lists are handed to their adapters as their items. Load callbacks clear and refill them in
     * place, so the adapters keep the same list instance.
     */
    var suggestContacts: MutableList<SuggestContactBean> = mutableListOf()
    var searchResults: MutableList<PublisherBean> = mutableListOf()

    lateinit var suggestAdapter: MultiTypeAdapter
    lateinit var searchAdapter: MultiTypeAdapter
    var searchQuery: String? = null

    /**
     * These views are mutually exclusive: showStateView makes one visible and hides the rest. The
     * no-network and no-data views are appended only when their stubs are first inflated.
     */
    var stateViews: MutableList<View> = mutableListOf()

    var noNetworkView: View? = null
    private var noDataView: View? = null

    /* Pagination */
    var suggestNextPage: String = ""
    var hasMoreSuggest: Boolean = true
    var isSuggestLoading: Boolean = false

    var searchNextPage: String = ""
    /**
     * The search query id is sent back with each next-page request, and it is reset together with
     * searchNextPage when a fresh search starts.
     */
    var searchQueryId: String = ""
    var hasMoreSearch: Boolean = true
    /**
     * Guards against concurrent search requests. The response callbacks reset it, and so does the
     * early return for an exhausted list.
     */
    var isSearchLoading: Boolean = false

    companion object {
        const val MODE_SUGGEST = 1
        private const val MODE_SEARCH = 2
        /**
         * onRequestPermissionsResult matches this request code; results for any other code go only
         * to super.
         */
        const val CONTACT_PERMISSION_REQUEST = 2321
        val contactPermissions = arrayOf(
            Manifest.permission.READ_CONTACTS
        )

        /**
         * A null context makes this a no-op; otherwise the caller's FromStack travels in the
         * intent extras.
         */
        @JvmStatic
        fun start(context: Context?, fromStack: FromStack?) {
            context?.let {
                val intent = Intent(context, FriendSearchActivity::class.java)
                FromStack.putToIntent(intent, fromStack)
                context.startActivity(intent)
            }
        }

        /**
         * Maps followState 0, 1 and 2 to "unfollow", "follow" and "requesting", and any other
         * value to an empty type. For example, state 2 sends type "requesting" with the current
         * searchQuery. Nothing is sent unless the activity is in MODE_SEARCH, so calls that come
         * through ReportClickAction in suggest mode are silent.
         */
        fun reportSearchClick(activity: FriendSearchActivity, bean: PublisherBean) {
            if (activity.searchMode == MODE_SEARCH) {
                val type = when (bean.followState) {
                    0 -> "unfollow"
                    1 -> "follow"
                    2 -> "requesting"
                    else -> ""
                }
                val event = AnalyticsEvent.create("friendSearchResultClicked")
                event.put("type", type)
                event.put("query", activity.searchQuery)
                event.send(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_search)

        // With READ_CONTACTS already granted, the connect item is bound in state 0. Otherwise the
        // prompt's icon, texts, arrow and button are set by hand, the connect action becomes the
        // click listener, and it is also invoked once right away.
        if (ActivityUtils.hasPermission(this, contactPermissions[0])) {
            findViewById<ContactLayout>(R.id.connect_contacts_layout).bindConnectItem(
                0, false, ContactConnectAction(0, this)
            )
        } else {
            // 未授权时显示连接通讯录入口
            val layout = findViewById<ContactLayout>(R.id.connect_contacts_layout)
            val connectAction = ContactConnectAction(1, this)
            layout.findViewById<AppCompatImageView>(R.id.iv_connect_icon)
                .setImageResource(R.drawable.ic_connect_contact)
            layout.findViewById<AppCompatTextView>(R.id.tv_connect_title).text = "Connect Contacts"
            layout.findViewById<AppCompatTextView>(R.id.tv_connect_content).text = "Follow people you know"
            layout.findViewById<AppCompatImageView>(R.id.iv_right_arrow).visibility = View.GONE
            layout.findViewById<AppCompatTextView>(R.id.iv_connect_button).visibility = View.VISIBLE
            layout.setOnClickListener(ContactClickListener(connectAction))
            connectAction.invoke()
        }

        // 搜索框部分
        findViewById<ConstraintLayout>(R.id.search_layout).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)

        // 搜索结果列表
        val searchView = findViewById<MxRecyclerView>(R.id.search_recycler_view)
        searchView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        // Search rows render PublisherBean items; the activity serves as both the context and the
        // action listener.
        searchAdapter = MultiTypeAdapter().also {
            val binder = PublisherItemBinder(this, this)
            it.register(PublisherBean::class.java, binder)
        }
        searchView.setAdapter(searchAdapter)

        // 推荐联系人列表
        val suggestView = findViewById<MxRecyclerView>(R.id.suggest_recycler_view)
        suggestView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        // Suggest rows render SuggestContactBean items with the item_suggest_contacts_list layout.
        suggestAdapter = MultiTypeAdapter().also {
            val binder = SuggestContactItemBinder(R.layout.item_suggest_contacts_list, this, true)
            it.register(SuggestContactBean::class.java, binder)
        }
        suggestView.setAdapter(suggestAdapter)

        // 编辑框部分
        val input = findViewById<EditText>(R.id.search_et)
        // The box starts unfocused; focus, editor actions and text changes are handed to the
        // Search* listeners, which receive this activity.
        input.clearFocus()
        input.setOnEditorActionListener(SearchEditorActionListener(this))
        input.onFocusChangeListener = SearchFocusListener(this)
        input.addTextChangedListener(SearchTextWatcher(this))

        // 清除按钮
        findViewById<AppCompatImageView>(R.id.iv_clear).setOnClickListener(this)

        // 两个列表的加载更多
        findViewById<MxRecyclerView>(R.id.search_recycler_view)
                .setOnActionListener(SearchRecyclerActionListener(this))
        findViewById<MxRecyclerView>(R.id.suggest_recycler_view)
                .setOnActionListener(SuggestRecyclerActionListener(this))

        // Lists are recreated here, before being bound as items below. Code that fills them must run
        // after onCreate.
        searchResults = mutableListOf()

        stateViews = mutableListOf()
        // showStateView compares views with ==, so the order of this list does not matter. Only
        // views added here or added later by the lazy stubs take part.
        stateViews.add(findViewById(R.id.suggest_recycler_view))
        stateViews.add(findViewById(R.id.search_recycler_view))
        stateViews.add(findViewById(R.id.loading_layout))

        suggestContacts = mutableListOf()
        // 绑定数据源
        suggestAdapter.items = suggestContacts

        // The refresh starts only after the adapters, listeners and the suggestContacts binding
        // are in place. EventBus registration comes last and is undone in onDestroy.
        findViewById<MxRecyclerView>(R.id.suggest_recycler_view).startRefresh()
        EventBus.getDefault().register(this)
    }


    /**
     * noNetworkCallback exists only after the retry button was tapped while offline, hence the
     * safe call.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        noNetworkCallback?.unregister()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CONTACT_PERMISSION_REQUEST) {
            val onGranted: () -> Unit = {
                // 权限开启后刷新联系人入口
                findViewById<ContactLayout>(R.id.connect_contacts_layout).bindConnectItem(
                    0, true, ContactConnectCallback(this)
                )
            }
            // The granted handler rebinds the connect item in state 0 with the flag set to true.
            // When the activity is no longer alive, the result is dropped.
            if (ActivityUtils.isActivityAlive(this)) {
                ActivityUtils.onPermissionResult(
                    permissions,
                    grantResults,
                    PermissionCallback(onGranted, this)
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the screen timer under the key "friendSearch"; onStop stops the same key.
        ScreenTimer.screen("friendSearch").start()
    }

    override fun onStop() {
        super.onStop()
        // Visits shorter than 1000 of the timer's units are not reported. For example, 999 returns
        // early, while 1500 sends screenViewed with duration 1500.
        val duration = ScreenTimer.screen("friendSearch").stop()
        if (duration < 1000) return
        val event = AnalyticsEvent.create("screenViewed")
        event.put("source", "friendSearch")
        event.put("duration", duration)
        event.send(true)
    }

    override fun pageFrom(): From {
        return From.create("friendSearch")
    }

    /* View Opts */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // When hideKeyboard returns true, the press only closes the keyboard, and a second
                // press leaves the screen.
                if (AppUtils.hideKeyboard(this)) return
                super.onBackPressed()
            }

            R.id.iv_clear -> {
                // The text is cleared before the list. clearSearchResults does nothing unless the
                // search list is showing, and then the keyboard is reopened on the box.
                findViewById<EditText>(R.id.search_et).setText("")
                clearSearchResults()
                AppUtils.showKeyboard(this, findViewById(R.id.search_et))
            }

            R.id.search_tv_cancel -> {
                switchMode(MODE_SUGGEST)
            }

            // Retry reloads the current mode from its first page when online. When offline, it
            // shows the dialog and registers a NetworkMonitor; the monitor is created once and
            // reused, but register() runs on every offline tap.
            R.id.btn_turn_on_internet -> {
                if (AppUtils.isNetworkAvailable(this)) {
                    loadCurrentMode()
                } else {
                    NetworkDialogs.show(this, false)
                    if (noNetworkCallback == null) {
                        noNetworkCallback = NetworkMonitor(this, NetworkStateCallback(this))
                    }
                    noNetworkCallback?.register()
                }
            }
        }
    }

    override fun onBackPressed() {
        if (AppUtils.hideKeyboard(this)) return
        super.onBackPressed()
    }

    /* Common View */
    fun showStateView(view: View) {
        stateViews.forEach {
            it.visibility = if (it == view) View.VISIBLE else View.GONE
        }

        if (view != findViewById<MxRecyclerView>(R.id.search_recycler_view)
            && view != findViewById<ProgressBar>(R.id.loading_layout)
        ) AppUtils.hideKeyboard(this)
    }

    /**
     * This is a no-op while the search list is hidden. An empty list is left alone to avoid a
     * needless full rebind.
     */
    fun clearSearchResults() {
        if (findViewById<MxRecyclerView>(R.id.search_recycler_view).visibility != View.VISIBLE) {
            return
        }

        if (searchResults.isNotEmpty()) {
            searchResults.clear()
            searchAdapter.notifyDataSetChanged()
        }
    }

    var noNetworkCallback: NetworkMonitor? = null

    /**
     * The stub is inflated only once. Its retry button routes to onClick, and the view joins
     * stateViews so later showStateView calls hide it.
     */
    fun showNoNetwork() {
        if (noNetworkView == null) {
            noNetworkView = findViewById<ViewStub>(R.id.no_network_layout).inflate()
            noNetworkView?.findViewById<View>(R.id.btn_turn_on_internet)?.setOnClickListener(this)
            stateViews.add(noNetworkView!!)
        }

        // A page view is logged only when the page was not already visible, so repeated calls
        // while it shows log once. The label depends on the current mode.
        if (noNetworkView?.visibility != View.VISIBLE) {
            PageViewUtils.logPageView(
                if (searchMode == MODE_SEARCH) {
                    "FriendSearch"
                } else {
                    "SearchAugest"
                }
            )
        }

        showStateView(noNetworkView!!)
    }

    /**
     * This is inflated lazily on first use with the no_results subtitle, then reused; like the
     * no-network view, it is appended to stateViews.
     */
    fun getNoDataView(): View {
        if (noDataView == null) {
            noDataView = findViewById<ViewStub>(R.id.no_data_layout).inflate()
            noDataView?.findViewById<TextView>(R.id.subtitle)?.setText(R.string.no_results)
            stateViews.add(noDataView!!)
        }
        return noDataView!!
    }

    /** Global: Load Current Mode List **/
    fun loadCurrentMode() {
        when (searchMode) {
            MODE_SEARCH -> {
                loadSearchResults(false)
            }

            MODE_SUGGEST -> {
                loadSuggestContacts(false)
            }
        }
    }

    /* Switch Mode */
    fun switchMode(mode: Int) {
        AppUtils.hideKeyboard(this)
        searchMode = mode
        findViewById<EditText>(R.id.search_et).setText("")

        findViewById<AppCompatTextView>(R.id.search_tv_cancel).apply {
            visibility = if (mode == MODE_SEARCH) View.VISIBLE else View.GONE
            setOnClickListener(if (mode == MODE_SEARCH) this@FriendSearchActivity else null)
        }

        when (searchMode) {
            MODE_SUGGEST -> {
                findViewById<LinearLayout>(R.id.contacts_layout).visibility = View.VISIBLE
                findViewById<EditText>(R.id.search_et).clearFocus()
                findViewById<MxRecyclerView>(R.id.suggest_recycler_view).also {
                    // Refresh is re-enabled for the suggest list, while load-more is turned off on
                    // entering suggest mode.
                    it.setRefreshEnable(true)
                    it.stopRefresh()
                    it.setHasMore(false)
                }

                if (suggestContacts.isNotEmpty()) {
                    showStateView(findViewById(R.id.suggest_recycler_view))
                } else {
                    if (!AppUtils.isNetworkAvailable(App.appContext)) {
                        // 没网直接出缺省
                        if (suggestContacts.isEmpty()) {
                            showNoNetwork()
                            return
                        }
                    }

                    showStateView(getNoDataView())
                }
            }

            MODE_SEARCH -> {
                findViewById<LinearLayout>(R.id.contacts_layout).visibility = View.GONE
                findViewById<MxRecyclerView>(R.id.suggest_recycler_view)
                    .setRefreshEnable(false)

                if (!AppUtils.isNetworkAvailable(App.appContext)) {
                    showNoNetwork()
                    return
                }

                clearSearchResults()
                showStateView(findViewById<MxRecyclerView>(R.id.search_recycler_view))
            }
        }
    }

    /* Search Load */
    fun loadSearchResults(loadMore: Boolean) {
        if (isSearchLoading) return
        isSearchLoading = true

        if (loadMore == false) {
            searchNextPage = ""
            searchQueryId = ""
            showStateView(findViewById(R.id.loading_layout))
            findViewById<MxRecyclerView>(R.id.search_recycler_view).scrollToPosition(0)
        }

        // With no more pages, only the load-more footer and the loading flag are reset.
        if (loadMore && !hasMoreSearch) {
            isSearchLoading = false
            findViewById<MxRecyclerView>(R.id.search_recycler_view).showLoadMoreState(true)
            return
        }

        // The query is read from the box at call time and kept in searchQuery, which the
        // result-show and click analytics events report.
        val query = findViewById<EditText>(R.id.search_et).text.toString()
        this.searchQuery = query
        // The cursor and query id are captured now, so the request uses the values from before any
        // response updates them.
        val from = searchNextPage
        val queryId = searchQueryId

        val callback = object : HashTagResponseCallback {
            override fun onSucceed(data: Any?) {
                val resp = data as SearchFriendBean?

                isSearchLoading = false
                // The flag is cleared before the alive check, so a response that arrives after the
                // activity is gone still releases the guard.
                if (!ActivityUtils.isActivityAlive(this@FriendSearchActivity)) return

                if (resp == null) {
                    showStateView(getNoDataView())
                    return
                }

                // Pagination state is refreshed on every non-null response. For example, next "p2"
                // makes hasMoreSearch true; a null next becomes "", which makes it false, and the
                // next load-more then takes the early return.
                searchQueryId = resp.queryId ?: ""
                searchNextPage = resp.next ?: ""
                hasMoreSearch = searchNextPage.isNotEmpty()
                findViewById<MxRecyclerView>(R.id.search_recycler_view)
                    .setHasMore(searchNextPage.isNotEmpty())

                if (loadMore) {
                    if (resp.itemList.isNotEmpty()) {
                        val oldSize = searchResults.size
                        if (oldSize > 0) {
                            searchResults.addAll(resp.itemList)
                            // Notifies only the new range, starting at oldSize with the new item
                            // count. For example, 20 existing items plus 20 new ones gives (20, 20).
                            searchAdapter.notifyItemRangeInserted(oldSize, resp.itemList.size)
                        }
                    }
                    findViewById<MxRecyclerView>(R.id.search_recycler_view).showLoadMoreState(true)
                } else {
                    // For a fresh load with items, searchResults is cleared, refilled and set as
                    // the adapter's items. An empty first page shows the no-data view instead.
                    if (resp.itemList.isNotEmpty()) {
                        showStateView(findViewById(R.id.search_recycler_view))
                        searchAdapter.items = searchResults.also {
                            it.clear()
                            it.addAll(resp.itemList)
                        }
                        searchAdapter.notifyDataSetChanged()
                        val keywordShow = searchQuery
                        val event = AnalyticsEvent.create("friendSearchResultShow")
                        event.put("query", keywordShow)
                        event.send(true)
                        findViewById<MxRecyclerView>(R.id.search_recycler_view)
                            .showLoadMoreState(true)
                    } else {
                        showStateView(getNoDataView())
                    }
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                isSearchLoading = false
                if (!ActivityUtils.isActivityAlive(this@FriendSearchActivity)) return
                // Error code -1 brings up the no-network page; every other code shows the no-data
                // page.
                if (errorCode == -1) {
                    showNoNetwork()
                } else {
                    showStateView(getNoDataView())
                }
                findViewById<MxRecyclerView>(R.id.search_recycler_view).showLoadMoreState(true)
            }
        }

        // The request body holds the name, a page size of 20, the cursor and the query id. The
        // first page sends an empty next and an empty queryId.
        val args = HashMap<String, String>().apply {
            put("name", query)
            put("size", 20.toString())
            put("next", from)
            put("queryId", queryId)
        }
        HttpClient.post(ApiUrls.searchFriendUrl, args, SearchFriendBean::class.java, callback)
    }

    /* Suggest Load */
    fun loadSuggestContacts(loadMore: Boolean) {
        // As with search, the exhausted-list path below clears the flag itself, so suggest loading
        // never stays blocked.
        if (isSuggestLoading) return
        isSuggestLoading = true

        // A fresh load resets the cursor and hides the keyboard. Unlike search, it does not switch
        // to the loading view, because the list's own refresh indicator is used.
        if (loadMore == false) {
            suggestNextPage = ""
            AppUtils.hideKeyboard(this)
        }

        // For an exhausted list, the refresh spinner is also stopped, since a pull-to-refresh may
        // have triggered this call.
        if (loadMore && !hasMoreSuggest) {
            isSuggestLoading = false
            findViewById<MxRecyclerView>(R.id.suggest_recycler_view).apply {
                stopRefresh()
                showLoadMoreState(true)
            }
            return
        }

        val from = suggestNextPage
        val callback = object : HashTagResponseCallback {
            override fun onSucceed(data: Any?) {
                val resp = data as LocationSuggestBean?

                isSuggestLoading = false

                // Views are touched only while the activity is alive. The state view is switched
                // only in suggest mode, so a late response does not replace the visible search
                // screen.
                if (!ActivityUtils.isActivityAlive(this@FriendSearchActivity)) return
                findViewById<MxRecyclerView>(R.id.suggest_recycler_view).apply {
                    stopRefresh()

                    // A null fresh response reveals the suggest list as it is. A null load-more
                    // response only stops the spinner.
                    if (resp == null && !loadMore) {
                        if (searchMode == MODE_SUGGEST) {
                            showStateView(findViewById(R.id.suggest_recycler_view))
                        }
                        return
                    }

                    if (resp == null) return
                    // This uses the same cursor rule as search: a missing next becomes "", which
                    // turns hasMoreSuggest and the list's load-more off.
                    suggestNextPage = resp.next ?: ""
                    hasMoreSuggest = suggestNextPage.isNotEmpty()
                    setHasMore(suggestNextPage.isNotEmpty())

                    if (loadMore) {
                        if (resp.itemList.isNotEmpty()) {
                            val oldSize = suggestContacts.size
                            if (oldSize > 0) {
                                suggestContacts.addAll(resp.itemList)
                                suggestAdapter.notifyItemRangeInserted(oldSize, resp.itemList.size)
                            }
                        }
                        showLoadMoreState(true)
                    } else {
                        if (resp.itemList.isNotEmpty()) {
                            // The adapter keeps the same suggestContacts instance, emptied and
                            // refilled with the first page.
                            suggestAdapter.items = suggestContacts.also {
                                it.clear()
                                it.addAll(resp.itemList)
                            }

                            suggestAdapter.notifyDataSetChanged()
                            showLoadMoreState(true)
                            if (searchMode == MODE_SUGGEST)
                                showStateView(findViewById(R.id.suggest_recycler_view))
                        } else {
                            if (searchMode == MODE_SUGGEST)
                                showStateView(getNoDataView())
                        }
                    }
                }
            }

            // The spinner and footer are always reset. In search mode nothing else happens. In
            // suggest mode, an empty list while offline shows the no-network page, an empty list
            // after a fresh load shows the no-data page, and any other case keeps the rows and
            // shows a toast.
            override fun onFailed(errorCode: Int, errorMsg: String?) {
                isSuggestLoading = false
                if (!ActivityUtils.isActivityAlive(this@FriendSearchActivity)) return
                findViewById<MxRecyclerView>(R.id.suggest_recycler_view).apply {
                    stopRefresh()
                    showLoadMoreState(true)
                }

                if (searchMode != MODE_SUGGEST) return

                // 没有网络显示缺省页
                if (!AppUtils.isNetworkAvailable(this@FriendSearchActivity)
                    && suggestAdapter.itemCount <= 0
                ) {
                    showNoNetwork()
                    return
                }

                if (!loadMore && suggestAdapter.itemCount <= 0) {
                    // 获取数据为空
                    showStateView(getNoDataView())
                } else {
                    AppUtils.showToast(R.string.load_error)
                }
            }
        }

        // Suggest requests send only a page size of 10 and the cursor, with no query.
        val args = HashMap<String, String>().apply {
            put("size", 10.toString())
            put("next", from)
        }

        HttpClient.post(ApiUrls.locationSuggestUrl, args, LocationSuggestBean::class.java, callback)
    }

    /**
     * Non-live rows and logged-out users are ignored. A live row whose id matches the signed-in
     * user opens CameraAnchorActivity with live_from 1; any other logged-in viewer opens
     * AudienceActivity with the "friendSearch" source.
     */
    override fun onLiveClick(bean: PublisherBean) {
        if (!ActivityUtils.isActivityAlive(this)) return
        if (!bean.isInLive()) return
        val from = fromStack()
        when {
            !ActivityUtils.isLoggedIn() -> return
            UserManager.isLogin() && TextUtils.equals(bean.id, UserManager.getUserInfo().id) -> {
                Intent(this, CameraAnchorActivity::class.java).apply {
                    putExtra("live_from", 1)
                    if (from != null) putExtra("fromList", from)
                }.also { startActivity(it) }
            }

            ActivityUtils.isLoggedIn() -> {
                AudienceActivity.createIntent(
                    this, bean,
                    "friendSearch", from
                ).also { startActivity(it) }
            }
        }
    }

    override fun onItemMenuClick(
        bean: PublisherBean,
        position: Int,
        holder: FollowRequest.Listener,
        listener: FollowRequest.Completion
    ) {
        // The menu source code is 16 for search and 20 for suggest; each passes its own list.
        if (searchMode == MODE_SEARCH) {
            // FollowUtils receives the list backing the visible adapter, plus a ReportClickAction
            // for the same mode.
            FollowUtils.follow(
                16,
                this,
                searchResults, bean, fromStack(),
                ReportClickAction(MODE_SEARCH, this, bean),
                holder, listener
            )
        } else {
            FollowUtils.follow(
                20,
                this,
                suggestContacts, bean, fromStack(),
                ReportClickAction(MODE_SUGGEST, this, bean),
                holder, listener
            )
        }
    }

    /**
     * This is a function object that carries the mode, activity and bean until FollowUtils invokes
     * it. Both known modes call reportSearchClick, which itself checks the activity's current
     * mode.
     */
    private class ReportClickAction(
        private val type: Int,
        private val activity: FriendSearchActivity,
        private val bean: PublisherBean
    ) : () -> Unit {
        override fun invoke() {
            when (type) {
                MODE_SEARCH -> {
                    reportSearchClick(activity, bean)
                }
                MODE_SUGGEST -> {
                    reportSearchClick(activity, bean)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Opens the publisher page with the row's id, avatar and name, copy_link set to false, and
     * this activity's from stack.
     */
    override fun onItemClick(bean: PublisherBean, position: Int) {
        val id = bean.id
        val avatar = bean.avatar
        val name = bean.name
        val from = fromStack()
        val intent = Intent(this, PublisherActivity::class.java)
        intent.putExtra("publisher_id", id)
        intent.putExtra("publisher_avatar", avatar)
        intent.putExtra("publisher_name", name)
        intent.putExtra("copy_link", false)
        FromStack.putToIntent(intent, from)
        startActivity(intent)
    }

    /**
     * Runs on the main thread. For each list, it finds the first row whose id matches event.info,
     * copies the followState, and notifies that position with the state as payload. For example, a
     * row at index 3 with the same id and new state 1 gives notifyItemChanged(3, 1). When the
     * matched row equals event.info, its state is still copied but no notification is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FollowStateEvent) {
        if (!ActivityUtils.isActivityAlive(this)) return
        if (event.info != null) {
            val adapterBean = searchAdapter
            val data = searchResults
            var value: PublisherBean? = null
            if (data.isNotEmpty()) {
                for (k in 0 until data.size) {
                    val next = data[k]
                    if (next is PublisherBean && event.info.id == next.id) {
                        next.followState = event.info.followState
                        if (next != event.info) {
                            value = next
                        }
                        break
                    }
                }
            }
            if (null != value && data.isNotEmpty()) {
                val position = data.indexOf(value)
                adapterBean.notifyItemChanged(position, value.followState)
            }

            val adapterFollow = suggestAdapter
            val follow = event.info
            val dataFollow = suggestContacts
            var valueFollow: SuggestContactBean? = null
            if (dataFollow.isNotEmpty()) {
                for (k in 0 until dataFollow.size) {
                    // The safe cast skips any row that is not a SuggestContactBean instead of
                    // throwing.
                    val next = dataFollow[k] as? SuggestContactBean
                    if (next != null && follow.id == next.id) {
                        next.followState = follow.followState
                        if (next != follow) {
                            valueFollow = next
                        }
                        break
                    }
                }
            }
            if (null != valueFollow && dataFollow.isNotEmpty()) {
                val position = dataFollow.indexOf(valueFollow)
                adapterFollow.notifyItemChanged(position, valueFollow.followState)
            }
        }
    }
}
