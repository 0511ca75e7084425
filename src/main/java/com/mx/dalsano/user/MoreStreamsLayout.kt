/*
 * Shows a paged, pull-to-refresh list of live rooms inside a FrameLayout, fetching pages through
 * LiveRoomRequest and acting as its LoadCallback. loadData starts a request, and onLoadResult or
 * onLoadError then updates the adapter, the lazily inflated no-network and no-data stubs, and the
 * recycler's refresh and has-more state. Results replace or extend the adapter items, are mirrored
 * into liveRooms, and are applied with a DiffUtil pass. Visible rows are reported as LiveTrackItem
 * batches. EventBus follow-state events patch the matching publisher in place, and room clicks
 * pass liveRooms plus a position to onItemClick.
 */
package com.mx.dalsano.user

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.list.footer.LoadMoreFooter
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import app.module.live.ViewUtils
import app.module.live.data.callback.LoadCallback
import app.module.live.source.room.LiveRoomRequest
import app.module.live.user.CollapseClickListener
import app.module.live.user.LacunaClickListener
import app.module.live.user.LiveRoomItemBinder
import app.module.live.user.NetworkListener
import app.module.live.user.RetryClickListener
import com.google.gson.Gson
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.LiveRoom
import com.mx.dalsano.module.LiveRoomList
import com.mx.dalsano.module.LiveRoomParams
import com.mx.dalsano.module.LiveTrackItem
import com.next.innovation.takatak.R
import com.mx.welvilor.list.MxRecyclerView
import androidx.recyclerview.widget.DiffUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The only constructor takes a non-null AttributeSet. The init block inflates its own content and
 * wires the collapse, lacuna and refresh actions before any load can run.
 */
class MoreStreamsLayout(context: Context, set: AttributeSet) : FrameLayout(context, set), LoadCallback, LiveRoomItemBinder.OnRoomClickListener {

    companion object {
        const val INITIAL_VALUE = 0
    }

    @JvmField
    var onLoadComplete: (() -> Unit)? = null
    var adapter: MultiTypeAdapter? = null
    @JvmField
    var tracker: NetworkMonitor? = null
    var noInternetView: View? = null
    var noDataView: View? = null
    var page: Int = 1
    /**
     * Created on first use with this layout. Its paging state (hasMore, next) is read by loadData,
     * onLoadResult and onRoomClicked.
     */
    private val source by lazy { LiveRoomRequest(this) }
    var hasMore: Boolean = false
    var eventListener: NetworkMonitor.NetworkListener? = null

    /**
     * Inflates the no_network_layout stub on first access and caches it, because a ViewStub can be
     * inflated only once. Any access inflates it, including the hide in showNoInternet.
     */
    private val noInterNet: View
        get() {
            if (noInternetView == null) {
                noInternetView = findViewById<ViewStub>(R.id.no_network_layout).inflate()
            }
            return noInternetView!!
        }

    /**
     * Same lazy inflate-and-cache pattern as noInterNet, for the no_data_layout stub.
     */
    private val noDataLayout: View
        get() {
            if (noDataView == null) {
                noDataView = findViewById<ViewStub>(R.id.no_data_layout).inflate()
            }
            return noDataView!!
        }

    /**
     * Holds the range stored by the last reportVisibleRange call. A forward report compares
     * against it to find newly shown rows.
     */
    var firstVisiblePosition: Int = 0
    var lastVisiblePosition: Int = 0

    /**
     * A reused buffer, emptied at the start of each collectTrackItems call.
     */
    var trackItems: ArrayList<LiveTrackItem>? = null
    @JvmField
    var fromStack: FromStack? = null
    @JvmField
    var fromType: Int = INITIAL_VALUE

    /**
     * Looked up with findViewById on every access instead of being cached.
     */
    private val recycler_view: MxRecyclerView
        get() = findViewById(R.id.recycler_view)

    /**
     * Inflates the layout into this view first, because every findViewById below depends on it. A
     * pull-to-refresh loads the first page (isMore false), and reaching the end loads the next
     * page.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_more_lives_slide, this)
        findViewById<AppCompatImageView>(R.id.iv_collapse).setOnClickListener(CollapseClickListener(this) )
        findViewById<View>(R.id.view_lacuna).setOnClickListener(LacunaClickListener(this) )
        eventListener = NetworkListener(this)
        adapter = MultiTypeAdapter().apply { register(LiveRoom::class.java, LiveRoomItemBinder(this@MoreStreamsLayout)) }
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        recycler_view.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onRefresh() = loadData(false)
            override fun onLoadMore() = loadData(true)
        })
    }

    /**
     * True when the adapter is null, its items are null, or it has no items.
     */
    fun isListEmpty(): Boolean {
        return adapter?.items.isNullOrEmpty()
    }

    /**
     * Passes the no-network view to ViewUtils.hide. It is called after every live result and after
     * errors while the network is available.
     */
    fun showNoInternet() {
        ViewUtils.hide(noInterNet, 250)
    }

    /**
     * A load-more request is dropped when the source reports no further pages, but a refresh
     * always goes through. The source answers through onLoadResult or onLoadError on this object.
     */
    fun loadData(isMore: Boolean) {
        if (isMore){
            if (!source.hasMore()) return
        }
        source.load(isMore,this)
    }

    /**
     * Results are ignored unless the context is an Activity that is still alive. The payload must
     * be a LiveRoomList.
     */
    override fun onLoadResult(any: Any?, isMore: Boolean) {
        val data = any as LiveRoomList
        if (getContext() is Activity) {
            if (ActivityUtils.isActivityAlive(getContext() as Activity)) {
                showNoInternet()
                recycler_view.stopRefresh()
                recycler_view.setHasMore(source.hasMore())
                // For an empty page, a refresh always shows the no-data state. An empty next page
                // shows it only if nothing is listed yet.
                if (data.liveRoomList.isNullOrEmpty()) {
                    if (isMore) {
                        updateEmptyState(isListEmpty())
                    }else {
                        updateEmptyState(true)
                    }
                    return
                }
                // This is the same list object the load-more branch edits in place. After the
                // footer is removed, the diff's old list already excludes the footer, which
                // matches the notifyItemRemoved sent for it.
                val oldItems = adapter?.items
                val newItems = if (isMore) {
                    // Drop the load-more footer before appending the next page
                    ((adapter?.items as MutableList<Any?>?)?.apply {
                        // Because apply is inline, this return exits onLoadResult itself, so an
                        // empty current list discards the page and onLoadComplete is not called.
                        if (AppUtils.isEmpty(this)) return
                        val lastIndex = size - 1
                        if (get(lastIndex) is LoadMoreFooter) {
                            removeAt(lastIndex)
                            adapter?.notifyItemRemoved(lastIndex)
                        }
                    } as MutableList<Any?>?)?.let { ArrayList(it) }?.apply {
                        addAll(data.liveRoomList.orEmpty())
                    }
                } else {
                    data.liveRoomList
                }
                // Also covers a null adapter list in the load-more case.
                if (AppUtils.isEmpty(newItems)) {
                    return
                }
                // The cast is unchecked at runtime. liveRooms keeps the adapter's order, so
                // positions used by clicks and follow events line up with rows.
                liveRooms = ArrayList(newItems as List<LiveRoom>)
                adapter?.items = newItems
                val diffCallback = RoomDiffCallback(oldItems, ArrayList(newItems))
                // Passing false skips move detection, so DiffUtil only computes inserts, removes
                // and changes.
                val diffResult = DiffUtil.calculateDiff(diffCallback, false)
                diffResult.dispatchUpdatesTo(adapter!!)
                updateEmptyState(false)
                // After a refresh, the report is posted for 200 ms later, after
                // scrollToPosition(0) has been issued, so positions are read from the top of the
                // new list. Passing false reports every visible row rather than only the new ones.
                if (!isMore) {
                    recycler_view.postDelayed({
                        reportVisibleRange(false)
                    }, 200)
                    recycler_view.scrollToPosition(0)
                }
                recycler_view?.showLoadMoreState(true)
                onLoadComplete?.invoke()
            }
        }
    }

    /**
     * When offline with an empty list, the no-network view is shown with a retry button and the
     * no-data state is skipped. When offline with rows, the list is left as it is. When online,
     * the no-network view is hidden and no-data is shown only if the list is empty. Every case
     * stops the refresh and shows the load-more state as false.
     */
    override fun onLoadError(reason: Int, msg: String?, isMore: Boolean) {
        if (getContext() is Activity) {
            if (ActivityUtils.isActivityAlive(getContext() as Activity)) {
                var needUpdateStateOfLiveList = true
                if (!AppUtils.isNetworkAvailable(getContext())) {
                    if (isListEmpty()) {
                        ViewUtils.show(noInterNet)
                        // The listener is attached again on each offline error with an empty list.
                        noInterNet.findViewById<TextView>(R.id.tv_turn_internet)
                            .setOnClickListener(RetryClickListener(this))
                    }
                    needUpdateStateOfLiveList = false
                } else {
                    showNoInternet()
                }
                if (needUpdateStateOfLiveList) {
                    updateEmptyState(isListEmpty())
                }
                recycler_view.stopRefresh()
                recycler_view?.setHasMore(source.hasMore())
                recycler_view?.showLoadMoreState(false)
            }
        }
    }

    /**
     * Runs on the main thread because it notifies the adapter. Only the first room whose publisher
     * id matches is updated: follow state and counts are copied into that publisher object and its
     * row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FollowStateEvent) {
        val publisher = event.info
        if (liveRooms.isEmpty()) return
        for (index in 0 until liveRooms.size) {
            val publisher1 = liveRooms[index].publisherBean
            if (publisher1 != null && publisher1.id == publisher.id) {
                publisher1.followState = publisher.followState
                publisher1.followerCount = publisher.followerCount
                publisher1.followingCount = publisher.followingCount
                adapter?.notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * The no-data view and the recycler are never visible together. Showing no-data inflates its
     * stub on first use and resets the subtitle text each time.
     */
    fun updateEmptyState(emptyState: Boolean) {
        if (emptyState) {
            noDataLayout.visibility = View.VISIBLE
            noDataLayout.findViewById<TextView>(R.id.subtitle).text = resources.getString(R.string.no_live_streaming)
            recycler_view.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
    }

    // When forward is set, only positions that newly became visible are reported
    fun reportVisibleRange(forward:Boolean) {
        val layoutManager =  recycler_view!!.layoutManager as LinearLayoutManager
        val newFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val newLastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (newFirstVisiblePosition < 0 || newLastVisiblePosition < 0) {
            return
        }
        val oldFirstVisiblePosition = firstVisiblePosition
        val oldLastVisiblePosition = lastVisiblePosition
        firstVisiblePosition = newFirstVisiblePosition
        lastVisiblePosition = newLastVisiblePosition
        if (!forward) {
            collectTrackItems(newFirstVisiblePosition, newLastVisiblePosition)
            return
        }
        // When scrolled down, it reports the rows past the old last row, or the whole new range if
        // the two ranges do not overlap. Example: old 0..4 and new 3..7 reports 5..7, while old
        // 0..4 and new 6..9 reports 6..9.
        if (newLastVisiblePosition > oldLastVisiblePosition) {
            if (newFirstVisiblePosition > oldLastVisiblePosition) {
                collectTrackItems(newFirstVisiblePosition, newLastVisiblePosition)
            } else {
                collectTrackItems(oldLastVisiblePosition + 1, newLastVisiblePosition)
            }
        } else if (newFirstVisiblePosition < oldFirstVisiblePosition) {
            if (newLastVisiblePosition < oldFirstVisiblePosition) {
                collectTrackItems(newFirstVisiblePosition, newLastVisiblePosition)
            } else {
                collectTrackItems(newFirstVisiblePosition, oldFirstVisiblePosition - 1)
            }
        }
    }

    /**
     * Builds one LiveTrackItem per LiveRoom from firstPosition to endPosition inclusive. Indexes
     * outside the adapter list are skipped. The items are sent as one JSON batch through
     * ViewUtils.trackItemsShown.
     */
    fun collectTrackItems(firstPosition: Int, endPosition: Int) {
        if (trackItems.isNullOrEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems?.clear()
        }
        var index = firstPosition
        while (index <= endPosition) {
            if (adapter?.items != null && index < adapter!!.items!!.size && index >= 0) {
                if (adapter!!.items!![index] is LiveRoom) {
                    val liveRoom = adapter!!.items!![index] as LiveRoom
                    val trackItem = LiveTrackItem(
                        liveRoom.group,
                        "live",
                        liveRoom.publisherBean?.id,
                        index
                    )
                    trackItems?.add(trackItem)
                } else {
                    // Each non-room row, such as a footer, pulls the stored lastVisiblePosition
                    // back by one.
                    lastVisiblePosition -= 1
                }
            }
            if (index == endPosition) {
                break
            }
            index++
        }
        if (!trackItems.isNullOrEmpty()) {
            // fromStack defaults to FromStack.empty(), and that value is kept for later reports.
            if (null == fromStack) {
                fromStack = FromStack.empty()
            }
            ViewUtils.trackItemsShown(Gson().toJson(trackItems), 33, fromStack)
        }
    }

    /**
     * Null lists count as empty. Items that are not LiveRooms never match, so a footer is treated
     * as removed or inserted.
     */
    class RoomDiffCallback(val oldData: List<*>?, val newData: List<*>?) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldData?.size ?: 0

        override fun getNewListSize(): Int = newData?.size ?: 0

        /**
         * Two rooms match if they are equal, if either has no publisher, or if their publisher ids
         * agree. A room without a publisher therefore matches any room it is compared with.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            var itemsTheSame = false
            if (oldData!![oldItemPosition] is LiveRoom && newData!![newItemPosition] is LiveRoom) {
                val oldItem = oldData[oldItemPosition] as LiveRoom
                val newItem = newData[newItemPosition] as LiveRoom
                itemsTheSame =
                    oldItem == newItem || oldItem.publisherBean == null || newItem.publisherBean == null || oldItem.publisherBean!!.id == newItem.publisherBean!!.id
            }
            return itemsTheSame
        }

        /**
         * Contents are equal when publisher, group, like count and viewer count all agree. Any
         * difference makes DiffUtil rebind that row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            var itemTheSame = false
            if (oldData!![oldItemPosition] is LiveRoom && newData!![newItemPosition] is LiveRoom) {
                val oldItem = oldData[oldItemPosition] as LiveRoom
                val newItem = newData[newItemPosition] as LiveRoom
                itemTheSame =
                    oldItem.publisherBean == newItem.publisherBean && oldItem.group == newItem.group && oldItem.likeCount == newItem.likeCount && oldItem.viewerCount == newItem.viewerCount
            }
            return itemTheSame
        }

    }

    /**
     * Holds the rooms from the last successful load, in adapter order. Each load replaces the
     * whole list instead of editing it.
     */
    var liveRooms: ArrayList<LiveRoom> = ArrayList();

    @JvmField
    var onItemClick: ((ArrayList<LiveRoom>, LiveRoomParams) -> Unit)? = null

    /**
     * The position comes from indexOf on liveRooms, so it is -1 if the room is not in the current
     * list. The full list and source.next are passed along with the position.
     */
    override fun onRoomClicked(liveRoom: LiveRoom) {
        val params = LiveRoomParams.Builder()
            .setFromType(1)
            .setNext(source.next)
            .setPosition(liveRooms.indexOf(liveRoom))
            .setSourceType("live")
            .build()

        onItemClick?.invoke(liveRooms, params)
        ViewUtils.trackLiveClick(liveRoom.group, "live")
    }
}
