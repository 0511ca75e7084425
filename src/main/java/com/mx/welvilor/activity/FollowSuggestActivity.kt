/*
 * Shows a paged list of suggested creators to follow for one card, whose id and title come from
 * the intent. loadContacts fetches pages from the follow-suggest endpoint with a cursor; a refresh
 * replaces the list, a load-more appends to it, and the loading flag drops any call made while a
 * request is pending. showOnly switches among the list, loading, no-data and no-network views, and
 * the last two are inflated lazily from ViewStubs and added to listViews. Follow results from the
 * dialog update the row at clickedPosition, while FollowStateEvent posts on the EventBus update
 * every row with a matching id.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import app.main.core.activity.FollowDialogCallback
import app.main.core.activity.FollowStateCallback
import app.main.core.activity.FollowSuggestNavigationListener
import app.main.core.activity.NetworkRetryListener
import app.main.core.activity.RecyclerActionListener
import com.mx.welvilor.n.AnalyticsEvent
import app.main.core.binder.ContactBinder
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.utils.AppUtils
import app.main.core.helper.FollowManager
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import app.main.core.listener.ContactItemListener
import app.shared.core.connectivity.NetworkDialogs
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.utils.SourceUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.model.FollowSuggestBean
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import me.drakeet.multitype.MultiTypeAdapter

class FollowSuggestActivity : ActivityBase(), View.OnClickListener {
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val recycler_view get() = findViewById<MxRecyclerView>(R.id.recycler_view)
    private val loading_layout get() = findViewById<View>(R.id.loading_layout)

    var contactAdapter: MultiTypeAdapter? = null
    var contactBinder: ContactBinder? = null
    var contacts: ArrayList<SuggestContactBean>? = null
    var noDataView: View? = null
    var noNetworkView: View? = null
    lateinit var listViews: MutableList<View>

    var loading = false
    /**
     * Row index of the last item clicked in the list; updateFollowState writes the follow result
     * into this row.
     */
    var clickedPosition = DEFAULT_VALUE

    var cardId: String? = null
    var cardName: String? = null
    var nextCursor: String? = null
    var retryHelper: NetworkMonitor? = null
    /**
     * Passed to FollowManager calls and to SourceUtils.sourceName so that follow requests and
     * analytics from this screen share one source value.
     */
    val sourceType: Int = 50

    override fun pageFrom(): From {
        return From.create("followSuggestion")
    }

    val contactListener = ContactActionListener(this)

    /**
     * Receives row callbacks from ContactBinder and reaches back into the activity for its
     * adapter, fragment manager and from-stack.
     */
    class ContactActionListener(val activity: FollowSuggestActivity)
        : ContactItemListener {
        // One callback instance is created per listener and reused for every dialog opened from
        // this screen.
        val resultCallback = FollowResultCallback(this)

        override fun onItemShow(item: Any?, position: Int) {
            val bean = item as SuggestContactBean? ?: return

        }

        // The position is saved before the dialog opens because FollowResultCallback receives only
        // the bean and relies on clickedPosition to find the row to refresh.
        override fun onItemClick(item: Any?, position: Int) {
            val bean = item as SuggestContactBean? ?: return
            activity.clickedPosition = position
            val fragmentManager = activity.supportFragmentManager
            FollowManager.showFollowDialog(activity, fragmentManager, activity.sourceType, null, bean, activity.fromStack(), resultCallback, FollowDialogCallback(this, bean))

        }

        override fun onFollowClick(item: Any?, position: Int) {
            val bean = item as SuggestContactBean? ?: return
            FollowManager.follow(bean, activity.sourceType, activity.fromStack(), FollowStateCallback(this, bean))

        }

        override fun onAvatarClick(item: Any?, position: Int) {
            val bean = item as SuggestContactBean? ?: return
            val id = bean.id
            val fromStack = activity.fromStack()
            // The analytics event is sent before PublisherActivity is launched, and it uses the
            // same from-stack that is passed to that launch.
            val event = AnalyticsEvent.create("publisherClicked")
            event.put("source", SourceUtils.sourceName(activity.sourceType))
            event.put("publisherID", id)
            event.put("fromstack", fromStack?.toString())
            event.send(true)
            PublisherActivity.launch(activity, bean.id, bean.avatar, bean.name, activity.fromStack())
        }

        class FollowResultCallback(val listener: ContactActionListener) : FollowManager.FollowCallback {

            override fun onResult(bean: PublisherBean, result: FollowResult) {
                // On failure the bean's reverted follow state is written to the row, so the row
                // returns to its state from before the request.
                if (result.isFailed) {
                    updateFollowState(listener, FollowManager.revertFollowState(bean))
                } else {
                    updateFollowState(listener, bean)
                }
            }
        }

        companion object {
            /**
             * Returns without change when the adapter is null or empty, or when clickedPosition is
             * outside the list; for example, position 5 with 3 items does nothing, while position
             * 1 copies followState into row 1 and redraws only that row.
             */
            fun updateFollowState(listener: ContactActionListener, bean: PublisherBean) {
                val items = if (listener.activity.contactAdapter != null) listener.activity.contactAdapter!!.items else null
                if (items == null || items.isEmpty()) {
                    return
                }

                if (listener.activity.clickedPosition < 0 || listener.activity.clickedPosition >= listener.activity.contactAdapter!!.items.size) {
                    return
                }

                val item = listener.activity.contactAdapter!!.items[listener.activity.clickedPosition]
                (item as SuggestContactBean).followState = bean.followState
                if (listener.activity.contactAdapter != null) {
                    listener.activity.contactAdapter!!.notifyItemChanged(listener.activity.clickedPosition)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view setup and unregistered in onDestroy, so the screen receives
        // FollowStateEvent posts only while it exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_follow_suggest)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(FollowSuggestNavigationListener(this))

        cardId = intent.getStringExtra("cardId")
        cardName = intent.getStringExtra("cardName")
        // A null or empty card name keeps the toolbar's default title.
        if (cardName != null && cardName!!.isNotEmpty()) {
            toolbar.title = cardName
        }

        // Catches and logs an IndexOutOfBoundsException thrown during layout, so a mismatch
        // between adapter data and the RecyclerView's state does not end the activity.
        recycler_view.layoutManager = object : LinearLayoutManager(this@FollowSuggestActivity, LinearLayoutManager.VERTICAL, false) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (ioobe: IndexOutOfBoundsException) {
                    LogUtils.e("TAG", "meet a IOOBE in RecyclerView")
                }
            }
        }
        recycler_view.addItemDecoration(SpacingItemDecoration(0, 0, 0, ActivityUtils.dp2px(4f), 0, ActivityUtils.dp2px(8f), 0, 0))
        contactAdapter = MultiTypeAdapter()
        contactBinder = ContactBinder(contactListener)
        contactAdapter!!.register(SuggestContactBean::class.java, contactBinder!!)
        recycler_view.adapter = contactAdapter
        recycler_view.setOnActionListener(RecyclerActionListener(this))
        // Starts with only the list and loading views; the no-data and no-network views are
        // appended when first inflated, so showOnly can hide them as well.
        listViews = mutableListOf(recycler_view, loading_layout)
        // False means a refresh: the cursor is reset and the first page replaces the list.
        loadContacts(false)
    }

    override fun onDestroy() {
        // The monitor exists only after the no-network button was tapped while offline, so the
        // null check skips unregistering otherwise.
        if (retryHelper != null) retryHelper!!.unregister()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * showLoading true means load-more: the stored cursor is sent and the new creators are
     * appended. False resets the cursor to "" and replaces the list; for example, a refresh sends
     * next="", stores the reply's next "abc", and the following load-more sends next="abc".
     */
    fun loadContacts(showLoading: Boolean) {
        if (loading) {
            return
        }
        loading = true
        if (!showLoading) {
            nextCursor = ""
        }
        // The full-screen loading view appears only when nothing is listed yet, so a load-more
        // keeps the existing list on screen.
        if (contactAdapter == null || contactAdapter!!.itemCount <= 0) {
            showOnly(loading_layout)
        }
        val callback = object : HashTagResponseCallback {
            override fun onFailed(errorCode: Int, desc: String?) {
                // A reply can arrive after the activity has finished, so it returns before
                // touching any views.
                if (!ActivityUtils.isActivityAlive(this@FollowSuggestActivity)) {
                    return
                }
                loading = false
                recycler_view.stopRefresh()
                // Whether more pages exist is judged by the cursor from the last successful reply,
                // because a failed reply brings no new cursor.
                recycler_view.setHasMore(nextCursor != null && !nextCursor!!.isEmpty())
                recycler_view.showLoadMoreState(false)
                // With no network and an empty list, the no-network view is shown; with an empty
                // list only, the no-data view; when rows are already shown, only a toast appears,
                // so the list stays visible.
                if (!AppUtils.isNetworkAvailable(this@FollowSuggestActivity) && isContactsEmpty(this@FollowSuggestActivity)) {
                    if (noNetworkView == null) {
                        // A ViewStub can be inflated only once, so the inflated view is kept in
                        // noNetworkView and reused on later failures.
                        noNetworkView = findViewById<ViewStub>(R.id.no_network_layout).inflate()
                        noNetworkView?.findViewById<View>(R.id.btn_turn_on_internet)?.setOnClickListener(this@FollowSuggestActivity)
                        listViews.add(noNetworkView!!)
                    }
                    showOnly(noNetworkView)
                } else if (isContactsEmpty(this@FollowSuggestActivity)) {
                    showOnly(getNoDataView(this@FollowSuggestActivity))
                } else {
                    AppUtils.showToast(R.string.load_error)
                }
            }

            override fun onSucceed(result: Any?) {
                val responseBean = result as FollowSuggestBean?
                if (!ActivityUtils.isActivityAlive(this@FollowSuggestActivity)) {
                    return
                }
                loading = false
                recycler_view.stopRefresh()
                // A null or empty "next" cursor marks the last page, which disables further
                // load-more.
                recycler_view.setHasMore(!responseBean?.next.isNullOrEmpty())
                if (responseBean != null) {
                    nextCursor = responseBean.next
                    contactBinder?.showClose = responseBean.isCloseShow
                    val contacts = ArrayList<SuggestContactBean>()
                    // For load-more, the rows already in the adapter are copied first and the new
                    // creators are appended after them, keeping their order.
                    if (showLoading) {
                        contactAdapter?.items?.forEach {
                            if (it is SuggestContactBean) contacts.add(it)
                        }
                        if (responseBean.creators != null) {
                            contacts.addAll(responseBean.creators)
                        }
                    } else {
                        this@FollowSuggestActivity.contacts?.clear()
                        if (responseBean.creators != null) {
                            contacts.addAll(responseBean.creators)
                        }
                    }
                    // The activity keeps its own copy of the list, separate from the list object
                    // handed to the adapter.
                    this@FollowSuggestActivity.contacts = ArrayList(contacts)
                    contactAdapter?.items = contacts
                    contactAdapter?.notifyDataSetChanged()
                    recycler_view.showLoadMoreState(true)

                    // An empty reply on a refresh shows the no-data view instead of an empty list.
                    showOnly(if (isContactsEmpty(this@FollowSuggestActivity)) getNoDataView(this@FollowSuggestActivity) else recycler_view)
                }
            }
        }

        val extras = HashMap<String, Any?>()
        extras.put("cardId", cardId)
        // A null cursor is sent as "", which requests the first page, the same as a refresh.
        extras.put("next", nextCursor ?: "")
        HttpClient.get(ApiUrls.FOLLOW_SUGGEST_URL, extras, FollowSuggestBean::class.java, callback)
    }

    /**
     * Passing null hides every view in listViews.
     */
    fun showOnly(show: View?) {
        listViews.forEach { it.visibility = if (it == show) View.VISIBLE else View.GONE }
    }

    fun isContactsEmpty(activity: FollowSuggestActivity): Boolean {
        return activity.contactAdapter == null || activity.contactAdapter!!.itemCount <= 0
    }

    /**
     * Inflates the no-data stub on first use and adds the view to listViews, so later calls return
     * the same view.
     */
    fun getNoDataView(activity: FollowSuggestActivity): View? {
        if (activity.noDataView == null) {
            activity.noDataView = activity.findViewById<ViewStub>(R.id.no_data_layout).inflate()
            activity.listViews.add(activity.noDataView!!)
        }
        return activity.noDataView
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_turn_on_internet) {
            // While offline, tapping the button shows the network dialog and registers a
            // NetworkMonitor with a NetworkRetryListener; while online, it reloads the list from
            // the first page.
            if (!AppUtils.isNetworkAvailable(this)) {
                NetworkDialogs.show(this, false)
                if (retryHelper == null) {
                    retryHelper = NetworkMonitor(this, NetworkRetryListener(this))
                }
                retryHelper!!.register()
            } else {
                loadContacts(false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(bean: FollowStateEvent) {
        val publisherBean = bean.info
        if (contactAdapter == null || contactAdapter!!.items.size <= 0) {
            return
        }
        contactAdapter?.items?.forEachIndexed { index, any ->
            if (any is SuggestContactBean && any != publisherBean)
                if (any.id == publisherBean.id) {
                    any.followState = publisherBean.followState
                    contactAdapter?.notifyItemChanged(index)
                }
        }
    }

    companion object {
        /**
         * Starting value of clickedPosition before any row is clicked.
         */
        private const val DEFAULT_VALUE = 0
    }
}
