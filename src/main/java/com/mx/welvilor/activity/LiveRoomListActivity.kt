/*
 * Shows a two-column grid of live rooms, fetched page by page through a LiveRoomRequest, and
 * reports which rooms scroll into view. onCreate sets up the grid, adapter, network monitor and
 * scroll listener, then starts the first load. Results come back through onLoadResult or
 * onLoadError, which merge pages into the adapter with a DiffUtil pass and switch between the
 * grid, no-data and no-internet views. The isLoading flag is set from request.load and cleared in
 * both callbacks, so loadData ignores calls while a load is pending. EventBus handlers, registered
 * in onCreate and removed in onDestroy, patch rooms, which is rebuilt from the adapter's LiveRoom
 * items.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.util.Pair
import android.view.View

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.main.live.data.event.RoomEvent
import app.main.live.data.event.RoomUpdateEvent
import app.module.live.ViewUtils
import app.module.live.data.callback.LoadCallback
import app.module.live.source.room.LiveRoomRequest
import app.module.live.user.LiveRoomItemBinder
import com.mx.welvilor.App
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.list.footer.LoadMoreFooter
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.view.GridSpacingItemDecoration

import com.google.gson.Gson
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.module.LiveRoom
import com.mx.dalsano.module.LiveRoomList
import com.mx.dalsano.module.LiveTrackItem
import com.next.innovation.takatak.R

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRoomListActivity: ActivityBase(), LoadCallback {
    /**
     * Each of these getters calls findViewById on every access instead of caching the view.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val recycler_view get() = findViewById<MxRecyclerView>(R.id.recycler_view)
    private val no_internet_layout get() = findViewById<View>(R.id.no_internet_layout)
    private val tv_turn_internet get() = findViewById<View>(R.id.tv_turn_internet)
    private val no_data_layout get() = findViewById<ViewGroup>(R.id.no_data_layout)

    /**
     * Rebuilt after every successful merge; the follow handler uses its indices directly as
     * adapter positions.
     */
    var rooms: ArrayList<LiveRoom> = arrayListOf()
    var adapter: MultiTypeAdapter? = null
    var isLoading = false
    var trackItems: ArrayList<LiveTrackItem>? = null
    var networkMonitor: NetworkMonitor? = null

    /**
     * The visible range recorded by the previous checkExposure call, used to report only positions
     * that newly appear.
     */
    var firstVisible = 0
    var lastVisible = 0

    /**
     * Read by the lazy listRequest on first access, so it must be set in onCreate before loadData
     * runs.
     */
    var fromType = 1

    val request:LiveRoomRequest
        get() = listRequest
    val listRequest by lazy {
        LiveRoomRequest(fromType, "")
    }

    /**
     * Yields "-1" when the activity was started without the key_from extra.
     */
    val fromText by lazy {
        intent.getIntExtra("key_from", -1).toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_live_room_list)

        // A launch source of 51 selects request type 3; any other value, including a missing extra
        // (-1), selects 1.
        fromType = when(intent.getIntExtra("key_from", -1)){
            51 -> {
                3
            }
            else -> {
                1
            }
        }

        toolbar.setNavigationOnClickListener(BackClickListener(this))

        // checkExposure casts this to LinearLayoutManager, which works because GridLayoutManager
        // extends it.
        recycler_view.layoutManager = GridLayoutManager(this,2)
        recycler_view.addItemDecoration(GridSpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dp2), 0))
        adapter = MultiTypeAdapter().apply {
            register(LiveRoom::class.java, LiveRoomItemBinder(LiveRoomClickCallback(this@LiveRoomListActivity)))
        }
        recycler_view.adapter = adapter

        recycler_view.setOnActionListener(ActionListener(this))

        // networkListener is initialised at construction, so it exists before this call.
        networkMonitor = NetworkMonitor(this, networkListener).apply { register() }

        recycler_view.addOnScrollListener(ScrollListener(this))

        // Puts the list in its refreshing state before the first page is requested.
        recycler_view.startRefresh()
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        networkMonitor?.unregister()
    }

    override fun pageFrom(): From {
        return From.create("liveList")
    }

    override fun onLoadResult(data: Any?, isLoadMore: Boolean) {
        // Throws ClassCastException if the request delivers anything other than a LiveRoomList.
        data as LiveRoomList
        // Cleared before the liveness check so the flag never stays set, even when the activity is
        // already finishing.
        isLoading = false
        if(!ActivityUtils.isActivityAlive(this))
            return
        hideNoInternet()
        recycler_view.stopRefresh()
        recycler_view?.setHasMore(request.hasMore())
        if (data.liveRoomList.isNullOrEmpty()) {
            // An empty refresh always shows the no-data view; an empty extra page shows it only if
            // nothing is listed yet.
            showNoData(if (isLoadMore) isListEmpty() else true)
        }else {
            // A copy captured before the merge, so the diff compares against the list as it was
            // shown.
            var dataRef: List<Any?>? = adapter?.items?.let { ArrayList<Any?>(it) }

            var dataMerged: MutableList<Any>?
            if (isLoadMore) {
                // Aliases the adapter's own list, so the footer removal and addAll below change
                // the adapter items in place.
                dataMerged = adapter?.items as MutableList<Any>?
                if (AppUtils.isListEmpty(dataMerged))
                    return
                if (dataMerged!![dataMerged.size - 1] is LoadMoreFooter) {
                    dataMerged.removeAt(dataMerged.size - 1)
                    adapter?.notifyItemRemoved(dataMerged.size)
                    // Re-copied after the footer removal has already been dispatched, so the diff
                    // does not report it again. Example: [A, B, Footer] becomes [A, B],
                    // notifyItemRemoved(2) fires, and then appending C and D diffs as two inserts
                    // at position 2.
                    dataRef = ArrayList<Any?>(dataMerged)
                }
                dataMerged.addAll(data.liveRoomList)
            }
            else {
                // A refresh replaces the whole list with the new page.
                dataMerged = data.liveRoomList as MutableList<Any>?
            }
            if (!AppUtils.isListEmpty(dataMerged)) {
                rooms = ArrayList(dataMerged!!.filterIsInstance<LiveRoom>())
                adapter?.items = dataMerged
                // The new list is copied so that later in-place changes to the adapter items
                // cannot affect the diff; move detection is off.
                val result = DiffUtil.calculateDiff(RoomDiffCallback(dataRef, ArrayList(dataMerged)), false)
                result.dispatchUpdatesTo(adapter!!)
                showNoData(false)
                if (!isLoadMore) {
                    // Scrolls to the first position at once, and also posts ScrollToTopTask to run
                    // 200 ms later.
                    recycler_view.postDelayed(ScrollToTopTask(this), 200)
                    recycler_view.scrollToPosition(NO_INDEX)
                }
                recycler_view?.showLoadMoreState(true)
            }
        }
    }

    override fun onLoadError(code: Int, msg: String?, isLoadMore: Boolean) {
        isLoading = false
        if(!ActivityUtils.isActivityAlive(this))
            return
        // When offline, the no-internet view appears only if the list is empty; rooms already
        // shown stay visible.
        val isNetworkConnected = if(!AppUtils.isNetworkAvailable(this)) {
            if (isListEmpty()) {
                AppUtils.showView(no_internet_layout)
                tv_turn_internet.setOnClickListener(TurnOnInternetListener(this))
            }
            false
        }else {
            hideNoInternet()
            true
        }
        // The no-data view is only considered when a connection exists, so it never covers the
        // no-internet view.
        if(isNetworkConnected)
            showNoData(isListEmpty())
        recycler_view.stopRefresh()
        recycler_view?.setHasMore(request.hasMore())
        recycler_view?.showLoadMoreState(false)
    }

    fun isListEmpty():Boolean{
        return adapter?.items.isNullOrEmpty()
    }

    fun hideNoInternet(){
        AppUtils.hideView(no_internet_layout)
    }

    fun loadData(isLoadMore:Boolean){
        if(isLoading)
            return
        if(isLoadMore) {
            if(!request.hasMore())
                return
        }
        // Hides the no-data view so the grid stays visible while loading. If request.load returns
        // false, no load counts as pending.
        showNoData(false)
        isLoading = request.load(isLoadMore,this)
    }

    fun showNoData(showNoData:Boolean){
        if(showNoData){
            no_data_layout.visibility = View.VISIBLE
            no_data_layout.findViewById<AppCompatTextView>(R.id.subtitle).text = resources.getString(R.string.no_live_streaming)
            recycler_view.visibility = View.GONE
        }else{
            no_data_layout.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
    }

    /**
     * With loadMore false the whole visible range is reported. Otherwise only newly revealed
     * positions are: a previous range of 0..3 and a current one of 2..5 report 4..5, and scrolling
     * back from 4..7 to 2..5 reports 2..3.
     */
    fun checkExposure(loadMore:Boolean){
        val layoutManager = recycler_view.layoutManager as LinearLayoutManager
        var firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // Negative positions mean nothing is laid out yet, and the stored range is left unchanged.
        if(firstVisibleItemPosition<0)
            return
        if(lastVisibleItemPosition<0)
            return
        var oldFirst = firstVisible
        var oldLast = lastVisible
        firstVisible = firstVisibleItemPosition
        lastVisible = lastVisibleItemPosition
        if(!loadMore){
            reportVisibleItems(firstVisibleItemPosition,lastVisibleItemPosition)
        }else{
            // only report the positions that were not visible at the previous check
            if(lastVisibleItemPosition>oldLast){
                if(firstVisibleItemPosition>oldLast){
                    reportVisibleItems(firstVisibleItemPosition,lastVisibleItemPosition)
                }else{
                    reportVisibleItems(oldLast+1,lastVisibleItemPosition)
                }
            }else if(firstVisibleItemPosition<oldFirst){
                if(lastVisibleItemPosition<oldFirst){
                    reportVisibleItems(firstVisibleItemPosition,lastVisibleItemPosition)
                }else{
                    reportVisibleItems(firstVisibleItemPosition,oldFirst-1)
                }
            }
        }
    }

    fun reportVisibleItems(from:Int,to:Int){

        // Reuses one list across calls, clearing it instead of allocating a new one.
        if(trackItems.isNullOrEmpty())
            trackItems = arrayListOf()
        else
            trackItems!!.clear()

        var index = from
        while (index<=to){
            val data = adapter?.items
            // Indexes outside the current items are skipped without being reported.
            if(data!=null && index<data.size && index>=0){
                if(data[index] is LiveRoom){
                    val room = data[index] as LiveRoom
                    val item = LiveTrackItem(room.group,"live",room.publisherBean?.id,index)
                        trackItems?.add(item)
                }else{
                    // Lowers the stored last position for each non-room item, such as a footer, so
                    // that its position counts as unreported at the next check.
                    lastVisible--
                }
            }
            // Breaking before the increment keeps index from overflowing when to is Int.MAX_VALUE.
            if(index == to)
                break
            index++
        }
        if(trackItems.isNullOrEmpty())
            return
        // Nothing is sent when the range held no rooms.
        ViewUtils.trackItemsShown(Gson().toJson(trackItems),36,fromStack())
    }


    /**
     * Null lists count as size zero. Non-LiveRoom entries never match anything, so a footer is
     * always diffed as a removal plus an insertion.
     */
    class RoomDiffCallback<T>(val oldList: List<T>?, val newList: List<T>?) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        /**
         * Rooms that match on publisher, group, like count and viewer count are not rebound; a
         * change in any of them rebinds the cell.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val obj1: Any? = this.oldList!![oldItemPosition]
            val obj2: Any? = this.newList!![newItemPosition]
            return if (obj1 is LiveRoom && obj2 is LiveRoom) {
                obj1.publisherBean == obj2.publisherBean &&
                        obj1.group == obj2.group &&
                        obj1.likeCount == obj2.likeCount &&
                        obj1.viewerCount == obj2.viewerCount
            }else
                false
        }

        /**
         * Rooms count as the same item when they are equal, when either has no publisher, or when
         * their publisher ids match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val obj1: Any? = this.oldList!![oldItemPosition]
            val obj2: Any? = this.newList!![newItemPosition]
            return if (obj1 is LiveRoom && obj2 is LiveRoom) {
                obj1 == obj2 ||
                        (obj1.publisherBean == null || obj2.publisherBean == null ||
                                obj1.publisherBean.id == obj2.publisherBean.id)
            }else
                false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(followEvent: FollowStateEvent) {
        if (followEvent.info == null) return
        if (rooms.isEmpty()) return
        for (index in rooms.indices) {
            if (rooms[index].publisherBean != null && rooms[index].publisherBean.id == followEvent.info.id) {
                rooms[index].publisherBean.followState = followEvent.info.followState
                rooms[index].publisherBean.followerCount = followEvent.info.followerCount
                rooms[index].publisherBean.followingCount = followEvent.info.followingCount
                adapter?.notifyItemChanged(index)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(roomUpdate: RoomUpdateEvent) {
        // Passes the shared rooms list to ViewUtils; this handler does not notify the adapter
        // itself.
        ViewUtils.updateRooms(roomUpdate.data, rooms)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(roomEvent: RoomEvent) {
        ViewUtils.applyEvent(roomEvent, rooms)
    }

    val networkListener = object : NetworkMonitor.NetworkListener{
        // Both state pairs are ignored; only current availability is checked, and a reload starts
        // only when connectivity exists and nothing is listed.
        override fun onNetworkChanged(
            oldState: Pair<Int, Boolean>?,
            newState: Pair<Int, Boolean>?
        ) {
            if(NetworkMonitor.isNetworkAvailable(App.appContext)) {
                if (isListEmpty()) {
                    hideNoInternet()
                    loadData(false)
                }
            }
        }
    }

    companion object{
        /**
         * The adapter position scrolled to after a refresh.
         */
        private const val NO_INDEX = 0
    }
}
