/*
 * Shows feed items and list entries in a three-column grid and reports which feed items come into
 * view. initRecyclerView reads from_type and installs the grid layout manager, the spacing and an
 * idle-scroll listener; initAdapter registers binders for FeedItem and ListEntry. When scrolling
 * stops, trackVisibleItems diffs the visible range against the range kept from the previous pass
 * and passes only new positions to trackItemsInRange, which sends one itemListViewed event tagged
 * with getSource. findCachedView memoizes view lookups for showEmptyView until the view is
 * destroyed.
 */
package com.mx.welvilor.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.binder.GridFeedItemBinder
import com.mx.welvilor.binder.ListEntryBinder
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.google.gson.Gson
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.BaseBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedTrackItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter

class MyPageFragment : BaseVideoListFragment() {
    private var gridLayoutManager: GridLayoutManager? = null
    private var adapter: MultiTypeAdapter? = null
    /**
     * Reused buffer for one analytics batch; cleared at the start of each trackItemsInRange call.
     */
    private var trackItems: ArrayList<FeedTrackItem>? = null
    /**
     * Range seen on the last tracking pass; the idle path uses it to send only positions that were
     * not visible before.
     */
    private var firstTrackedPosition: Int = 0
    private var lastTrackedPosition: Int = 0
    /**
     * Id-to-view memo for the current view hierarchy, emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Nullable because arguments?.getInt yields null when there are no arguments; it holds -1
     * until initRecyclerView runs.
     */
    private var fromType: Int? = -1

    /**
     * Searches the root view once per id and returns the stored view afterwards; returns null when
     * the fragment has no view. A stored null still counts as a miss, so the lookup is retried
     * next time.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            val rootView: View = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun initAdapter(adapter: MultiTypeAdapter) {
        this.adapter = adapter
        // The binder captures fromType as it is at this call, so it gets the argument value only
        // if initRecyclerView ran first.
        val binder = GridFeedItemBinder(requireContext(), fromType, itemListener)
        adapter.register(FeedItem::class.java, binder)
        // ListEntry rows get their own binder so the adapter can mix them with feed items;
        // trackItemsInRange reports only FeedItem rows.
        this.adapter?.let { adapter ->
            val entryBinder = ListEntryBinder(requireContext())
            adapter.register(BaseVideoListFragment.ListEntry::class.java, entryBinder)
        }
    }

    /**
     * Needs the view hierarchy: a null from findCachedView makes the TextView cast throw.
     */
    override fun showEmptyView() {
        val no_data_title: TextView = findCachedView(R.id.no_data_title) as TextView
        no_data_title.setText(getString(R.string.no_videos))
        val no_data_subtitle: TextView = findCachedView(R.id.no_data_subtitle) as TextView
        no_data_subtitle.setText(getString(R.string.you_have_no_videos))
    }

    /**
     * Sent as the source field of every itemListViewed event from this page.
     */
    override fun getSource(): Int {
        return 5
    }

    override fun getFrom(): From {
        return From.create("myvideo")
    }

    override fun initRecyclerView(listView: MxRecyclerView?) {
        // Bundle.getInt gives 0 when the key is absent.
        fromType = arguments?.getInt("from_type")
        // Three columns, no predictive animations, and an IndexOutOfBoundsException during layout
        // is logged rather than thrown.
        gridLayoutManager = object : GridLayoutManager(requireContext(), 3) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    LogUtils.error("TAG", "meet a IOOBE in RecyclerView")
                }
            }
        }
        listView?.setLayoutManager(gridLayoutManager)
        // Tracking runs only when scrolling comes to rest, so one settled position is reported
        // instead of every intermediate frame.
        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
        if (listView != null) {
            // shr 2 gives a quarter of the space: at 12 px the decoration gets 3, 3, 3, 3, 12, 0,
            // 12 and 24 px.
            val space: Int = ActivityUtils.dpToPx(4F)
            listView.addItemDecoration(SpacingItemDecoration(space shr 2, space shr 2, space shr 2, space shr 2, space, 0, space, space * 2))
        }
    }

    /**
     * Dropping the memo keeps views of the old hierarchy from being returned once the view is
     * created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Tracks the items the user has seen.
     *
     * @param isScrollIdle true when the list has stopped scrolling
     */
    override fun trackVisibleItems(isScrollIdle: Boolean) {
        // Skips all tracking, leaving the stored range untouched, unless the fragment is resumed
        // and visible to the user.
        if (!isResumed || !userVisibleHint) {
            return
        }
        var first = -1
        var last = -1
        first = gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
        last = gridLayoutManager?.findLastVisibleItemPosition() ?: -1
        // Either position is negative when there is no layout manager or nothing is visible.
        if (first < 0 || last < 0) {
            return
        }
        // The old range is kept before the fields are overwritten because the idle comparison
        // below needs it.
        var firstCache: Int = firstTrackedPosition
        var lastCache: Int = lastTrackedPosition
        firstTrackedPosition = first
        lastTrackedPosition = last
        // Outside the idle case, the full visible range is reported.
        if (!isScrollIdle) {
            LogUtils.debug(TAG, "trackItems0")
            trackItemsInRange(first, last)
        } else {
            // Scrolling down from 0..11 to 9..20 sends 12..20; a new range starting beyond the old
            // end, such as 30..41, is sent whole.
            if (last > lastCache) {
                if (first > lastCache) {
                    LogUtils.debug(TAG, "trackItems1")
                    trackItemsInRange(first, last)
                } else {
                    LogUtils.debug(TAG, "trackItems2")
                    trackItemsInRange(lastCache + 1, last)
                }
            } else if (first < firstCache) {
                if (last < firstCache) {
                    LogUtils.debug(TAG, "trackItems3")
                    trackItemsInRange(first, last)
                } else {
                    LogUtils.debug(TAG, "trackItems4")
                    trackItemsInRange(first, firstCache - 1)
                }
            }
        }
        LogUtils.debug(TAG, "trackItemsFirst=" + firstTrackedPosition + ",last=" + lastTrackedPosition)
    }

    /**
     * Tracks only the FeedItem entries between start and end.
     */
    fun trackItemsInRange(start: Int, end: Int) {
        // Reusing the list means each event holds only this call's positions.
        if (trackItems == null || trackItems!!.isEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems!!.clear()
        }
        run {
            var i = start
            while (i <= end) {
                // Indices below zero or past the adapter's item count are ignored, so ranges may
                // overshoot the list.
                if (adapter?.items != null && i < adapter!!.items.size && i >= 0) {
                    val item: Any? = adapter!!.items[i]
                    if (item is FeedItem) {
                        LogUtils.debug(TAG, "trackItemsRange=$i")
                        val publisher: BaseBean? = item.publisher
                        val trackItem: FeedTrackItem = FeedTrackItem(item.id, item.getStringType(), item.requestId,
                            publisher?.id, item.attachContent, i)
                        trackItems?.add(trackItem)
                    } else {
                        lastTrackedPosition--
                    }
                }
                i++
            }
        }
        // No event is sent when the range held no FeedItem.
        if (trackItems == null || trackItems!!.isEmpty()) return
        // The batch goes out as one JSON string, with getSource as the source and the from stack
        // as text.
        val s: String = Gson().toJson(trackItems)
        val type: Int = getSource()
        val fromStack: FromStack? = getFromStack()
        val analyticsEvent: AnalyticsEvent =
            AnalyticsEvent.create("itemListViewed")
        analyticsEvent.put("items", s)
        analyticsEvent.put("source", type)
        analyticsEvent.put("fromstack", fromStack?.toString())
        analyticsEvent.send(true)
    }

    companion object {
        /**
         * Creates the fragment with its arguments, from which initRecyclerView reads from_type.
         */
        @JvmStatic
        fun newInstance(fromType: Int, fromStack: FromStack? = null) =
            MyPageFragment().apply { arguments = args(fromType, fromStack) }

        private val TAG: String = "MyPageFragment"
    }
}
