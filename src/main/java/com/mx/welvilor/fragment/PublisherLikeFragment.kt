/*
 * Shows a publisher's liked videos as a three-column grid and reports which grid items have been
 * on screen to analytics. The base tab fragment hands in the adapter through setupAdapter and the
 * list through initRecycleViewLayout, and calls showEmptyState to switch between the empty,
 * private and refreshing states. Tracking starts from the scroll listener, the LikeEvent
 * subscriber or the trackVisibleItems override and goes to the companion's trackVisibleItems. That
 * method compares the current visible range with the one stored in firstVisible and lastVisible
 * and passes only the new positions to trackItemsInRange, which builds and sends the event.
 */
package com.mx.welvilor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.binder.GridFeedItemBinder
import com.mx.welvilor.event.EventMessage
import com.mx.welvilor.event.EventPoster
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.google.gson.Gson
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedTrackItem
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.ThreadMode
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe

class PublisherLikeFragment : PublisherTabFragment() {

    /**
     * Assigned only in initRecycleViewLayout; the companion reads it directly, so any tracking
     * call made before that throws.
     */
    private lateinit var layoutManager: GridLayoutManager
    private var adapter: MultiTypeAdapter? = null
    private var trackItems: ArrayList<FeedTrackItem>? = null
    /**
     * Adapter positions of the range recorded on the previous tracking pass; both start at 0 and
     * are overwritten on every pass, even when nothing new is sent.
     */
    private var firstVisible = 0
    private var lastVisible = 0

    /**
     * Lazily created id-to-view map for findChildView; it is emptied when the view is destroyed so
     * views from an old hierarchy are not handed out.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findChildView(children: Int): View? {
        var view: View?
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that was not found earlier is looked up again
        // on every call.
        if (viewCache!![children].also { view = it } != null) {
            return view
        }
        // Without a root view nothing is cached and null is returned, so the first call after the
        // view exists does a real lookup.
        val root = getView() ?: return null
        view = root.findViewById(children)
        viewCache!![children] = view
        return view
    }

    override fun getFeedType(): Int? {
        // Passed to the grid binder and sent as the "source" field of the analytics event.
        return 22
    }

    override fun setupAdapter(adapter: MultiTypeAdapter) {
        this.adapter = adapter
        // Keeps the adapter so trackItemsInRange can read its items and showEmptyState can empty
        // them.
        adapter.register(FeedItem::class.java, GridFeedItemBinder(requireContext(), getFeedType(), itemListener))
    }

    /**
     * Overwritten from the "showLikeList" argument each time showEmptyState runs with tipType 0; 1
     * means the list may be shown.
     */
    private var showLikeList: Int? = 1

    override fun showEmptyState(tipType: Int) {
        val noVideoTtitle = findChildView(R.id.no_data_title) as TextView?
        noVideoTtitle!!.text = getString(R.string.no_videos)

        // Any non-zero tipType ends in the empty state: the empty layout shows, the private notice
        // hides, pull-to-refresh is off and the adapter is emptied. Types 2 and 3 get the blocked
        // text, all others the no-likes text.
        if (tipType != 0) {
            val tv = findChildView(R.id.no_data_subtitle) as TextView?

            when (tipType) {
                2, 3 -> tv!!.text = getString(R.string.blocked_no_videos_tips)
                else -> tv!!.text = getString(R.string.this_user_hasnt_liked_any_videos)
            }

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.VISIBLE

            val privateTip = findChildView(R.id.private_like_list_layout) as ConstraintLayout
            privateTip.visibility = View.GONE

            effectLevel?.setRefreshEnable(false)
            // Replacing the items and notifying drops any grid rows left over from an earlier
            // load.
            adapter?.items = ArrayList<Any>()
            adapter?.notifyDataSetChanged()
        } else {
            val noVideoSubtitle = findChildView(R.id.no_data_subtitle) as TextView?
            noVideoSubtitle!!.text = getString(R.string.this_user_hasnt_liked_any_videos)

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.GONE

            val args = arguments
            // Bundle.getInt returns 0 for a missing key, so only a null arguments bundle falls
            // back to 1; newInstance always stores the key.
            showLikeList = args?.getInt("showLikeList") ?: 1
            // Any value other than 1 shows the private-list notice and leaves refresh disabled, so
            // no load is started.
            if (showLikeList != 1) {
                effectLevel?.setRefreshEnable(false)
                val privateTip =
                    findChildView(R.id.private_like_list_layout) as ConstraintLayout
                privateTip.visibility = View.VISIBLE
            } else {
                effectLevel?.setRefreshEnable(true)
                // With a public list, refresh is enabled and started at once to load the likes.
                effectLevel?.startRefresh()
                val privateTip =
                    findChildView(R.id.private_like_list_layout) as ConstraintLayout
                privateTip.visibility = View.GONE
            }
        }
    }

    override fun getFrom(): From {
        return From.create("publisherLike")
    }

    override fun initRecycleViewLayout(recyclerView: MxRecyclerView?) {
        // Three spans per row. A layout pass that throws IndexOutOfBoundsException is logged
        // instead of crashing, and predictive item animations are turned off.
        layoutManager = object : GridLayoutManager(this@PublisherLikeFragment.requireContext(), 3) {

            override fun onLayoutChildren(
                recycler: RecyclerView.Recycler?,
                state: RecyclerView.State?
            ) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    LogUtils.error("TAG", "meet a IOOBE in RecyclerView")
                }
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

        }
        recyclerView?.layoutManager = layoutManager
        // For example, if dp2px(4f) gives 12, the decoration gets 3 for each of the first four
        // values, then 12, 0, 12 and 24.
        val spacing = ActivityUtils.dp2px(4f)
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                spacing shr 2,
                spacing shr 2,
                spacing shr 2,
                spacing shr 2,
                spacing,
                0,
                spacing,
                spacing * 2
            )
        )
        recyclerView?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                // Tracking runs only once scrolling settles, so positions passed during a fling
                // are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(this@PublisherLikeFragment, true)
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
            }
        })
    }

    /**
     * Reuses one list across calls and empties it first, so each event carries only this range.
     * Positions outside the adapter are skipped, which also covers a NO_POSITION of -1 from an
     * empty layout. Only FeedItem entries are collected, each with its adapter position.
     */
    fun trackItemsInRange(start: Int, end: Int) {
        if (trackItems.isNullOrEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems?.clear()
        }
        for (i in start..end) {
            // The items are read again on each iteration, so the bound check always uses the
            // current list size.
            val items = adapter?.items
            if (items != null && i < items.size && i >= 0) {
                val item = items[i]
                if (item is FeedItem) {
                    LogUtils.debug("PublisherLikeFragment", "trackItemsRange=$i")
                    trackItems?.add(
                        FeedTrackItem(
                            item.id,
                            item.stringType,
                            item.requestId,
                            item.publisher?.id,
                            item.attachContent,
                            i
                        )
                    )
                } else {
                    lastVisible--
                }
            }
        }

        // No event is sent when the range held no FeedItem.
        if (trackItems.isNullOrEmpty()) return
        // All collected items go into one JSON array string under "items" and are sent as a single
        // itemListViewed event with the feed type and the current from stack.
        val json = Gson().toJson(trackItems)
        val feedType = getFeedType()
        val stack: FromStack? = fromStack()
        val event = AnalyticsEvent.create("itemListViewed")
        event.put("items", json)
        event.put("source", feedType)
        event.put("fromstack", stack?.toString())
        event.send(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(likeEvent: LikeEvent) {
        // Runs on the main thread; when the feed type check passes, the whole visible range is
        // reported again, not just the newly shown part.
        if (getFeedType() == 0) {
            trackVisibleItems(this, false)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Posted through EventPoster; subscribers such as event above receive it.
     */
    class LikeEvent : EventMessage {
        override fun send() {
            EventPoster.post(this)
        }
    }

    /**
     * Lets the base class start tracking; true selects the diff mode and false reports the full
     * visible range.
     */
    override fun trackVisibleItems(isScrollIdle: Boolean) = trackVisibleItems(this, isScrollIdle)

    companion object {
        @JvmStatic
        fun newInstance(id: String, block: Int, showLikeList: Int, fromStack: FromStack?) =
            PublisherLikeFragment().apply {
                // Adds the publisher id, block flag and showLikeList on top of the base args;
                // showEmptyState reads showLikeList back.
                arguments = args(-1, fromStack).apply { putString("publisher_id", id); putInt("block", block); putInt("showLikeList", showLikeList) }
            }

        // Reports only the part of the visible range that was not reported on the previous pass
        fun trackVisibleItems(fragment: PublisherLikeFragment, scroll: Boolean) {
            val layoutManager = fragment.layoutManager
            val currentFirst = layoutManager.findFirstVisibleItemPosition()
            val currentLast = layoutManager.findLastVisibleItemPosition()
            val lastFirst = fragment.firstVisible
            val lastLast = fragment.lastVisible
            // The new range is stored before any reporting, so it becomes the baseline even when
            // no event is sent.
            fragment.firstVisible = currentFirst
            fragment.lastVisible = currentLast
            // With scroll false, the full current range is reported. Otherwise, scrolling down
            // from 0..8 to 3..11 reports 9..11, a jump from 0..8 to 20..28 reports 20..28,
            // scrolling up from 9..17 to 6..14 reports 6..8, and from 9..17 to 0..5 reports 0..5.
            // If the range grew at neither end, nothing is sent.
            if (!scroll) {
                LogUtils.debug("PublisherLikeFragment", "trackItems0")
                fragment.trackItemsInRange(currentFirst, currentLast)
            } else if (currentLast > lastLast) {
                if (currentFirst > lastLast) {
                    LogUtils.debug("PublisherLikeFragment", "trackItems1")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.debug("PublisherLikeFragment", "trackItems2")
                    fragment.trackItemsInRange(lastLast + 1, currentLast)
                }
            } else if (currentFirst < lastFirst) {
                if (currentLast < lastFirst) {
                    LogUtils.debug("PublisherLikeFragment", "trackItems3")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.debug("PublisherLikeFragment", "trackItems4")
                    fragment.trackItemsInRange(currentFirst, lastFirst - 1)
                }
            }
            LogUtils.debug("PublisherLikeFragment", "trackItemsFirst=" + fragment.firstVisible + ",last=" + fragment.lastVisible)
        }
    }
}
