/*
 * Shows follow suggestions built from the device's phone contacts, read and loaded one page at a
 * time. fetchContacts runs a ContactPageTask on a background executor, and the task's result
 * arrives in ContactPageCallback.onResult. That callback drops numbers already sent, posts the
 * rest to the contact suggestion endpoint with a ContactsCallback, or ends paging when the reader
 * returns nothing. refreshList moves pendingContacts into contacts, which is the same list the
 * adapter displays. The shared flags loading, hasMore, currentPage and failCount gate every fetch,
 * showStateView switches between the loading, list and no-data views, and follow changes made
 * elsewhere arrive through EventBus to update matching rows.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.binder.ContactItemBinder
import app.shared.core.connectivity.NetworkDialogs
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.network.ApiUrls
import app.shared.core.network.FollowRequest
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.network.NetworkMonitor
import app.shared.core.publisher.PublisherClickHandler
import app.shared.core.publisher.PublisherItemListener
import com.mx.welvilor.n.AnalyticsEvent
import app.shared.core.ui.ContactsCallback
import app.shared.core.ui.ContactsRefreshListener
import app.shared.core.ui.NavigationBackListener
import app.shared.core.ui.NetworkRetryListener
import com.mx.welvilor.utils.ActivityUtils
import app.shared.core.util.ContactPageTask
import app.shared.core.util.DispatcherUtils
import app.shared.core.util.FollowUtils
import com.mx.welvilor.utils.LogUtils
import app.base.core.helper.TaskExecutor
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.LocationSuggestBean
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import java.util.ArrayList
import java.util.HashMap
import me.drakeet.multitype.MultiTypeAdapter
import kotlinx.coroutines.launch
import androidx.collection.ArraySet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendConnectActivity : ActivityBase(),
    View.OnClickListener, PublisherItemListener {

    /**
     * Same list object the adapter holds as its items; refreshList mutates it in place rather than
     * replacing it.
     */
    var contacts: MutableList<SuggestContactBean>? = null
    var adapter: MultiTypeAdapter? = null

    private val tool_bar get() = findViewById<Toolbar>(R.id.tool_bar)
    private val connect_recycler_view get() = findViewById<MxRecyclerView>(R.id.connect_recycler_view)
    private val loading_layout get() = findViewById<View>(R.id.loading_layout)
    private val tv_title get() = findViewById<TextView>(R.id.tv_title)

    /**
     * Cleared once a page comes back empty or short, or once the computed page count is reached;
     * while it is true, loadMoreOrFinish keeps fetching to fill a page.
     */
    var hasMore = true
    /**
     * Set while a page is being read or posted; fetchContacts returns at once while it is true.
     */
    var loading = false
    var totalCount: Int = 0
    /**
     * Counts pages skipped because they held no numbers; at 5, fetchContacts stops starting loads,
     * and refreshList resets it to 0.
     */
    var failCount: Int = 0
    /**
     * Makes the shown-with-results analytics event fire at most once per activity instance.
     */
    var recomShown: Boolean = false
    /**
     * One-based page index passed to ContactPageTask; onResult advances it when another page is
     * expected or when a page is skipped.
     */
    var currentPage = 1
    private var noDataView: View? = null
    var networkErrorView: View? = null
    /**
     * Views that showStateView toggles between; the no-data view joins this list lazily in
     * getNoDataView.
     */
    var stateViews: MutableList<View> = ArrayList()
    /**
     * Holding area that refreshList appends or copies into contacts and then clears.
     */
    var pendingContacts = ArrayList<SuggestContactBean>()
    var networkHelper: NetworkMonitor? = null

    companion object {

        private const val DEFAULT_ZERO = 0
        /**
         * Page size requested from ContactPageTask, and also the count below which
         * loadMoreOrFinish reads another page before showing results.
         */
        private const val DEFAULT_SIZE_PAGE = 30
        private const val TAG = "ContactUtils"

        /**
         * Launches the screen with the caller's FromStack attached to the intent; a null context
         * does nothing.
         */
        @JvmStatic
        fun start(context: Context?, fromStack: FromStack) {
            context?.let {
                val intent = Intent(context, FriendConnectActivity::class.java)
                FromStack.putToIntent(intent, fromStack)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Every phone number already posted for an earlier page, used to drop repeats from later
     * pages.
     */
    var phoneNumbers = ArraySet<String>(0)

    /**
     * For the turn-on-internet button: when offline, it shows the network dialog and registers a
     * NetworkMonitor with a NetworkRetryListener, creating the monitor only on first use; when
     * online, it reloads the first page directly.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_turn_on_internet -> if (!NetworkMonitor.isNetworkAvailable(this)) {
                    NetworkDialogs.show(this, false)
                    if (networkHelper == null) {
                        networkHelper =
                            NetworkMonitor(
                                this, NetworkRetryListener(
                                    this
                                )
                            )
                    }
                    networkHelper!!.register()
                } else {
                    fetchContacts(false)
                }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_connect)
        // Registered before loading starts, so follow events that arrive during the load are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.title = getString(R.string.contacts_title)
        setSupportActionBar(toolbar)
        tool_bar.setNavigationOnClickListener (
            NavigationBackListener(
                this
            )
        )
        val view =
            findViewById<MxRecyclerView>(R.id.connect_recycler_view)
        view.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        adapter = MultiTypeAdapter().also {
            val itemBinder = ContactItemBinder(
                R.layout.item_suggest_contacts_list, this, false
            )
            it.register(SuggestContactBean::class.java, itemBinder)
            view.adapter = it
            view.setOnActionListener(
                ContactsRefreshListener(
                    this
                )
            )
            stateViews = mutableListOf(
                connect_recycler_view, loading_layout
            )
            // contacts is created here and handed to the adapter as its items, so later changes to
            // contacts are what the list shows.
            contacts = ArrayList()
            it.items = contacts!!
        }
        showStateView(loading_layout)
        // The first fetch is launched in lifecycleScope on the dispatcher from DispatcherUtils,
        // after the loading view is shown.
        lifecycleScope.launch(DispatcherUtils.dispatcher()) {
            fetchContacts(false)
        }
    }

    /**
     * Copies the follow state from a FollowStateEvent onto the contact with the same id and
     * redraws only that row, passing the new state as the change payload. Nothing happens if the
     * activity is no longer alive, the event has no info, or no contact matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FollowStateEvent) {
        if (!ActivityUtils.isAlive(
                this
            )
        ) {
            return
        }
        val item = event.info?:return
        val adapter = adapter ?: return
        var finded: PublisherBean? = null
        for (data in contacts ?: return) {
            if (data is SuggestContactBean && item.id == data.id) {
                data.followState = item.followState
                // the event's own bean needs no refresh
                if (data != item) {
                    finded = data
                }
                break
            }
        }
        // indexOf finds the row by equality; if contacts has become null, the notify is skipped.
        finded?.let {
            adapter.notifyItemChanged(
                contacts?.indexOf(it) ?: return,
                it.followState
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // networkHelper exists only if the offline button was tapped, so it is unregistered only
        // in that case.
        if (networkHelper != null) {
            networkHelper?.unregister()
        }
    }

    /**
     * Moves pendingContacts into contacts and updates the list, the title count and analytics.
     * When inserted is set and the list already has rows, the new rows are appended: with 30
     * existing rows and 12 pending, this calls notifyItemRangeInserted(30, 12). Otherwise contacts
     * is cleared and refilled in place and the whole adapter is redrawn.
     */
    fun refreshList(inserted: Boolean) {
        connect_recycler_view.setLoadMoreEnable(hasMore)
        showStateView(connect_recycler_view)
        if (inserted && !contacts.isNullOrEmpty()) {
            val first = contacts!!.size
            contacts!!.addAll(pendingContacts)
            val counts = contacts!!.size
            adapter?.notifyItemRangeInserted(first,counts - first)
        } else {
            adapter?.let {
                it.items = contacts!!.apply {
                    clear()
                    addAll(pendingContacts)
                }
                it.notifyDataSetChanged()
                // Reports a non-empty result page once per activity, guarded by recomShown.
                if (!contacts.isNullOrEmpty() && !recomShown) {
                    recomShown = true
                    AnalyticsEvent.create(
                        "contactRecomPageShown"
                    ).apply {
                        put("isTrue", 1)
                    }.send(true)
                }
            }
        }
        tv_title.visibility = View.VISIBLE
        tv_title.text =
            String.format(getString(R.string.have_friends_number), contacts!!.size)
        connect_recycler_view.showLoadMoreState(true)
        // Clearing the pending list and resetting failCount after every refresh lets the next load
        // start clean.
        pendingContacts.clear()
        failCount = 0
        adapter?.let {
            // An empty adapter after the refresh reports the empty case and switches to the
            // no-data view, replacing the list view shown just above.
            if (it.itemCount <= 0) {
                AnalyticsEvent.create(
                    "contactRecomPageShown"
                ).apply {
                    put("isTrue", 0)
                }.send(true)
                showStateView(getNoDataView())
            }
        }

    }

    /**
     * Decides after a page whether to show results or keep reading. While more pages are expected
     * and fewer than 30 contacts are pending, it fetches the next page as a load-more; once 30 are
     * pending or paging has ended, refreshList shows them. For example, 12 pending with hasMore
     * true triggers another fetch.
     */
    fun loadMoreOrFinish(insert: Boolean) {
        if (!hasMore) {
            refreshList(insert)
        } else if (pendingContacts.size < DEFAULT_SIZE_PAGE) {
            hasMore = true
            fetchContacts(true)
        } else {
            refreshList(insert)
        }
    }

    /**
     * Makes the target the only visible view among stateViews; a target outside that list hides
     * all of them.
     */
    fun showStateView(targetView: View?) {
        stateViews.forEach { view ->
            view.visibility = if (view === targetView) View.VISIBLE else View.GONE
            tv_title.visibility =
                if (view === networkErrorView || view === noDataView || view === loading_layout) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
        }
    }

    /**
     * Starts reading one page of phone numbers. It returns without doing work while a load runs or
     * after five skipped pages, and a load-more call with hasMore false only resets loading and
     * the footer. currentPage and totalCount are copied into locals before the background task
     * starts.
     */
    fun fetchContacts(loadMore: Boolean) {
        if (loading || failCount == 5) {
            return
        }
        loading = true
        if (!ActivityUtils.isAlive(
                this
            )
        ) {
            return
        }
        if (!loadMore) {
            showStateView(loading_layout)
        }
        if (loadMore && !hasMore) {
            loading = false
            connect_recycler_view.showLoadMoreState(true)
            return
        }
        val pagePageIndex = currentPage
        val pageTotalCount = totalCount
        val pageFinish: ContactPageCallback = ContactPageCallback(loadMore)
        // Without contacts permission, the callback gets an empty list with size 0, which takes
        // the empty-finish path and shows whatever is pending.
        if (ActivityUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            TaskExecutor.executor().execute(
                ContactPageTask(
                    pageTotalCount,
                    pageFinish::onResult,
                    DEFAULT_SIZE_PAGE,
                    pagePageIndex,
                    this
                )
            )
        } else {
            pageFinish.onResult(ArrayList(), 0)
        }
    }

    /**
     * Receives one page from ContactPageTask. refresh carries the load-more flag of the fetch that
     * started it and is passed on to refreshList, loadMoreOrFinish and ContactsCallback.
     */
    private inner class ContactPageCallback(private val refresh: Boolean) {

        /**
         * @param currentPageSize 0 finish
         */
        fun onResult(phones: ArrayList<String>, currentPageSize: Int) {
            var phones = phones
            val currentPageSize = currentPageSize
            // A size of 0 means the reader found nothing more; paging ends and whatever is pending
            // is shown.
            if (currentPageSize == DEFAULT_ZERO) {
                LogUtils.log(TAG, "empty finish")
                if (!hasMore) {
                    loading = false
                    connect_recycler_view.showLoadMoreState(true)
                } else {
                    hasMore = false
                    loading = false
                    refreshList(refresh)
                }
            } else {
                LogUtils.log(TAG, "currentPage.size = $currentPageSize")
                LogUtils.log(TAG, "contactphones = $phones")
                // A page is posted unless it is a full page of 30 with no numbers while totalCount
                // is above 30; such a page is skipped and the next one is read.
                if (!phones.isEmpty() ||
                    currentPageSize != DEFAULT_SIZE_PAGE ||
                    totalCount <= DEFAULT_SIZE_PAGE
                ) {
                    // Another page is expected only after a full page with numbers and totalCount
                    // above 30, and only while currentPage * 30 has not passed totalCount. With
                    // totalCount 75: at page 2, 75 < 60 is false, so the page advances to 3; at
                    // page 3, 75 < 90 ends paging.
                    hasMore = if (!phones.isEmpty() &&
                        currentPageSize == DEFAULT_SIZE_PAGE &&
                        totalCount > DEFAULT_SIZE_PAGE
                    ) {
                        LogUtils.log(TAG, "currentPage = $currentPage")
                        if (currentPage > 1 && totalCount < currentPage * DEFAULT_SIZE_PAGE) {
                            LogUtils.log(TAG, "finish, totalCount = $totalCount")
                            false
                        } else {
                            currentPage++
                            true
                        }
                    } else {
                        LogUtils.log(TAG, "finish")
                        false
                    }
                    // The first non-empty page seeds phoneNumbers directly; later pages are
                    // filtered against it.
                    if (phoneNumbers.isEmpty()) {
                        phoneNumbers.addAll(phones)
                    } else {
                        // keep only numbers not sent for an earlier page
                        val newPhones = ArrayList<String>()
                        for (phone in phones) {
                            val distinct = !phoneNumbers.contains(phone)
                            if (!distinct) {
                                LogUtils.log(TAG, "distinct phone = $phone")
                            }
                            if (distinct) {
                                newPhones.add(phone)
                            }
                        }
                        phones = newPhones
                        // If every number was already sent, nothing is posted, and
                        // loadMoreOrFinish decides whether to read on or show results.
                        if (phones.isEmpty()) {
                            loading = false
                            loadMoreOrFinish(refresh)
                            return
                        }
                        phoneNumbers.addAll(phones)
                    }
                    LogUtils.log(TAG, "realphones = $phones")
                    // ContactsCallback gets the activity and the refresh flag; the request body
                    // holds only the new numbers, under the key phones.
                    val contactsCallback =
                        ContactsCallback(
                            this@FriendConnectActivity,
                            refresh
                        )
                    val pramas = HashMap<String, Any>(1)
                    pramas["phones"] = phones
                    HttpClient.post(
                        ApiUrls.CONTACT_SUGGEST,
                        pramas,
                        LocationSuggestBean::class.java,
                        contactsCallback
                    )
                } else {
                    // A skipped page counts toward the five-skip limit, moves to the next page and
                    // fetches again as a first-page load, which shows the loading view.
                    LogUtils.log(TAG, "continue getPhonesByPage")
                    failCount++
                    currentPage++
                    loading = false
                    fetchContacts(false)
                }
            }
        }

    }

    /**
     * Inflates the no-data ViewStub on the first call, sets its texts and adds it to stateViews;
     * the cached view is returned after that, since a ViewStub can be inflated only once.
     */
    fun getNoDataView(): View {
        if (noDataView == null) {
            noDataView =
                findViewById<ViewStub>(R.id.no_data_layout).inflate()
            noDataView?.findViewById<TextView>(R.id.title)
                ?.setText(R.string.no_contacts_results)
            noDataView?.findViewById<TextView>(R.id.subtitle)
                ?.setText(R.string.no_contacts_sub_results)
            stateViews.add(noDataView!!)
        }
        return noDataView!!
    }

    override fun onPublisherAction(
        `object`: PublisherBean,
        position: Int, followTo: FollowRequest.Listener, success: FollowRequest.Completion
    ) {
        // Delegates the follow action to FollowUtils.follow with the current contacts list, this
        // screen's FromStack, and the caller's listener and completion.
        FollowUtils.follow(
            DEFAULT_SIZE_PAGE, this, contacts, `object`,
            fromStack(), {}, followTo, success
        )
    }

    override fun onPublisherFollow(data: PublisherBean) {
        PublisherClickHandler.handle(this, data)
    }

    /**
     * Opens PublisherActivity for the tapped contact, passing its id, avatar and name as extras,
     * with copy_link set to false and the current FromStack attached.
     */
    override fun openPublisher(data: PublisherBean, position: Int) {
        val id = data.id
        val avatar = data.avatar
        val name = data.name
        val from = fromStack()
        val intent = Intent(
            this,
            PublisherActivity::class.java
        )
        intent.putExtra("publisher_id", id)
        intent.putExtra("publisher_avatar", avatar)
        intent.putExtra("publisher_name", name)
        intent.putExtra("copy_link", false)
        FromStack.putToIntent(intent, from)
        startActivity(intent)
    }

    override fun pageFrom(): From {
        // Names this screen friendContact in the From stack.
        return From.create("friendContact")
    }
}
