/*
 * Shows the accounts returned by the follow-list endpoint in a paged list, with each row bound by
 * BlockedItemBinder. Paging uses a cursor: onRefresh clears it and fetches a first page that
 * replaces the rows, onLoadMore sends the stored cursor and appends, and each response supplies
 * the next cursor. The adapter works on the publishers list, which the response callback changes.
 * While the screen is alive it is registered on EventBus and applies each BlockEvent to the
 * matching row in place.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.network.ApiUrls
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.binder.BlockedItemBinder
import com.mx.welvilor.event.BlockEvent
import core.tracking.event.report.EventTracker
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class BlockedAccountsActivity : ActivityBase(),
    MxRecyclerView.RefreshActionListener {

    private var adapter: MultiTypeAdapter? = null

    override fun onLoadMore() {
        fetchPublishers(true)
    }

    /**
     * Delivered on the main thread, as adapter updates require; events with a null publisher, or
     * that arrive after the activity is dead, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BlockEvent) {
        if (event.publisher == null || !ActivityUtils.isActivityAlive(this)) {
            return
        }

        val p = event.publisher!!
        val items = adapter!!.getItems()
        val count = items.size
        // Stops at the first row whose id matches, copies the blocked flag onto it and redraws
        // only that position; when no row matches, nothing changes.
        for (i in 0 until count) {
            val item = items.get(i)
            if (item != null && item is PublisherBean && item.id == p.id) {
                item.blocked = p.blocked
                adapter!!.notifyItemChanged(i)
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are delivered only between
        // those two calls.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_blocked_accounts)

        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            finish()
        }

        (findCachedView(R.id.recycler_view) as MxRecyclerView).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL,
            false
        )

        (findCachedView(R.id.recycler_view) as MxRecyclerView).setOnActionListener(this)

        // The adapter gets the same publishers instance that the fetch callback later clears and
        // refills.
        val adapter = MultiTypeAdapter(publishers)
        val binder = BlockedItemBinder(this)
        adapter.register(PublisherBean::class.java, binder)
        this.adapter = adapter
        (findCachedView(R.id.recycler_view) as MxRecyclerView).setAdapter(this.adapter)

        (findCachedView(R.id.recycler_view) as MxRecyclerView).startRefresh()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onRefresh() {
        // An empty cursor marks a fresh first-page request and is sent as the next parameter.
        nextCursor = ""
        fetchPublishers(false)
    }

    /**
     * Null before the first response; afterwards, null or empty means the server reported no
     * further page.
     */
    private var nextCursor: String? = null

    private val publishers = ArrayList<PublisherBean>()

    /**
     * With load true, the page for the stored cursor is appended, and the method returns at once
     * when no cursor is left; with false, the list is replaced. For example, after a first page
     * whose next is "p2", onLoadMore sends next=p2; if that reply has no next, hasMore turns off
     * and later load calls return early.
     */
    fun fetchPublishers(load: Boolean) {
        val lastItemId = nextCursor
        if (load && TextUtils.isEmpty(lastItemId)) {
            return
        }
        val callback = object : HashTagResponseCallback {
            // On failure, hasMore is recomputed from the cursor held before the request, so paging
            // stays enabled after a failed load-more whenever a cursor existed. The empty message
            // is shown only for a failed refresh that leaves no rows.
            override fun onFailed(code: Int, msg: String?) {
                if (!ActivityUtils.isActivityAlive(this@BlockedAccountsActivity)) {
                    return
                }
                (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.stopRefresh()
                (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.setHasMore(
                    !(nextCursor == null || nextCursor!!.isEmpty())
                )
                (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.showLoadMoreState(
                    false
                )
                if (!load) {
                    val items = adapter!!.getItems()
                    if (items == null || items.isEmpty()) {
                        (findCachedView(R.id.empty_tv) as AppCompatTextView?)?.setVisibility(
                            View.VISIBLE
                        )
                    }
                }
            }

            override fun onSucceed(obj: Any?) {
                val resp = obj as FollowListBean?
                if (!ActivityUtils.isActivityAlive(this@BlockedAccountsActivity)) {
                    return
                }

                (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.stopRefresh()
                (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.setHasMore(
                    !(resp?.next == null || resp?.next!!.isEmpty())
                )
                // A refresh drops the old rows before the new page is added, and toggles the empty
                // message by whether this page has any entries.
                if (!load) {
                    publishers.clear()
                    val data = resp?.followList
                    if (data == null || data.isEmpty()) {
                        (findCachedView(R.id.empty_tv) as AppCompatTextView?)?.setVisibility(
                            View.VISIBLE
                        )
                    } else {
                        (findCachedView(R.id.empty_tv) as AppCompatTextView?)?.setVisibility(
                            View.GONE
                        )
                    }
                }
                // A null list appends nothing, and the cursor is overwritten even with null, which
                // ends paging.
                publishers.addAll(resp?.followList ?: listOf())
                nextCursor = resp?.next
                adapter!!.items = publishers
                adapter!!.notifyDataSetChanged()
                val next = resp?.next
                if (!(next == null || next.isEmpty())) {
                    (findCachedView(R.id.recycler_view) as MxRecyclerView?)?.showLoadMoreState(
                        true
                    )
                }
            }
        }

        // lastItemId was captured before the request, so the cursor sent is the one checked above,
        // even if another response changes nextCursor meanwhile.
        val params = EventTracker.paramsOf("next", lastItemId)
        HttpClient.get(ApiUrls.followListUrl, params, FollowListBean::class.java, callback)
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same lookup cache as the other screens: results are stored per id, and null lookups are
     * retried.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
