/*
 * Shows a publisher's own videos in a three-column grid and reports visible grid items to
 * analytics. The tab base class supplies the adapter via setupAdapter and the list via
 * initRecycleViewLayout, and calls showEmptyState to switch between the empty message and a
 * refreshing list. A settled scroll, a matching VideoEvent or the trackVisibleItems override leads
 * to the companion's trackVisibleItems. That method compares the visible range with firstVisible
 * and lastVisible and hands only the unreported positions to trackItemsInRange, which sends them
 * as one analytics event.
 */
package com.mx.welvilor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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

class PublisherVideoFragment : PublisherTabFragment() {

    /**
     * Set only in initRecycleViewLayout; the companion's trackVisibleItems reads it directly, so
     * tracking must not run before that.
     */
    private lateinit var layoutManager: GridLayoutManager
    private var adapter: MultiTypeAdapter? = null
    private var trackItems: ArrayList<FeedTrackItem>? = null
    /**
     * Range recorded on the previous tracking pass and used as the baseline for the next
     * comparison; it starts at 0..0.
     */
    private var firstVisible = 0
    private var lastVisible = 0

    /**
     * Views found by id, reused until onDestroyView or clearViewCache empties the map.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findChildView(children: Int): View? {
        var view: View?
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null is treated as a miss and looked up again.
        if (viewCache!![children].also { view = it } != null) {
            return view
        }
        // Before the view is created, null is returned and nothing is stored.
        val root = getView() ?: return null
        view = root.findViewById(children)
        viewCache!![children] = view
        return view
    }

    override fun getFeedType(): Int? {
        // Also sent as the "source" analytics field and compared with VideoEvent.feedType.
        return 21
    }

    override fun setupAdapter(adapter: MultiTypeAdapter) {
        this.adapter = adapter
        adapter.register(FeedItem::class.java, GridFeedItemBinder(requireContext(), getFeedType(), itemListener))
    }

    override fun showEmptyState(tipType: Int) {
        val noVideoTtitle = findChildView(R.id.no_data_title) as TextView?
        noVideoTtitle!!.text = getString(R.string.no_videos)

        // Non-zero tipType: the empty layout shows, with the blocked text for types 2 and 3 or the
        // no-videos text otherwise. Refresh is disabled and the adapter is emptied so no old rows
        // remain.
        if (tipType != 0) {
            val tv = findChildView(R.id.no_data_subtitle) as TextView?

            when (tipType) {
                2, 3 -> tv!!.text = getString(R.string.blocked_no_videos_tips)
                else -> tv!!.text = getString(R.string.this_user_has_no_videos)
            }

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.VISIBLE

            effectLevel?.setRefreshEnable(false)
            adapter?.items = ArrayList<Any>()
            adapter?.notifyDataSetChanged()
        } else {
            // tipType 0: the subtitle is reset, the empty layout is hidden and a refresh is
            // started to load the videos.
            val noVideoSubtitle = findChildView(R.id.no_data_subtitle) as TextView?
            noVideoSubtitle!!.text = getString(R.string.this_user_has_no_videos)

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.GONE

            effectLevel?.setRefreshEnable(true)
            effectLevel?.startRefresh()
        }
    }

    override fun getFrom(): From {
        return From.create("publisherVideo")
    }

    override fun initRecycleViewLayout(recyclerView: MxRecyclerView?) {
        // Three columns; an IndexOutOfBoundsException during layout is logged instead of thrown,
        // and predictive item animations are disabled.
        layoutManager = object : GridLayoutManager(this@PublisherVideoFragment.requireContext(), 3) {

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
        // If spacing were 8, the first four values would be 2 (8 shr 2) and the rest 8, 0, 8 and
        // 16.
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

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                // Reports only after the list stops moving; the empty onScrolled sends nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(this@PublisherVideoFragment, true)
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
     * Empties or creates the shared list, then collects a FeedTrackItem for each FeedItem at an
     * in-bounds position, with that position as its last field. Negative positions such as
     * NO_POSITION are skipped.
     */
    fun trackItemsInRange(start: Int, end: Int) {
        if (trackItems.isNullOrEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems?.clear()
        }
        for (i in start..end) {
            val items = adapter?.items
            if (items != null && i < items.size && i >= 0) {
                val item = items[i]
                if (item is FeedItem) {
                    LogUtils.debug("PublisherFragment", "trackItemsRange=$i")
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

        // An empty selection sends no event; otherwise the whole batch goes out as one JSON
        // string.
        if (trackItems.isNullOrEmpty()) return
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
    fun event(videoEvent: VideoEvent) {
        // Only events for this feed type are handled; refresh true reports just the newly shown
        // part of the range, and false reports the whole visible range.
        if (videoEvent.feedType == getFeedType()) {
            trackVisibleItems(this, videoEvent.refresh)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Carries the flag and feed type that event filters on; send posts it through EventPoster.
     */
    class VideoEvent(val refresh: Boolean, val feedType: Int) : EventMessage {
        override fun send() {
            EventPoster.post(this)
        }
    }

    /**
     * Routes the base class's call to the companion helper for this fragment.
     */
    override fun trackVisibleItems(isScrollIdle: Boolean) = trackVisibleItems(this, isScrollIdle)

    companion object {
        // Stores the publisher id and block flag on top of the base args; no showLikeList key is
        // written here.
        @JvmStatic
        fun newInstance(id: String, block: Int, fromStack: FromStack?) =
            PublisherVideoFragment().apply { arguments = args(-1, fromStack).apply { putString("publisher_id", id); putInt("block", block) } }

        // Reports only the part of the visible range that was not reported on the previous pass
        fun trackVisibleItems(fragment: PublisherVideoFragment, scroll: Boolean) {
            val layoutManager = fragment.layoutManager
            val currentFirst = layoutManager.findFirstVisibleItemPosition()
            val currentLast = layoutManager.findLastVisibleItemPosition()
            val lastFirst = fragment.firstVisible
            val lastLast = fragment.lastVisible
            // Overwriting the stored range before the branch makes this range the baseline whether
            // or not anything is sent.
            fragment.firstVisible = currentFirst
            fragment.lastVisible = currentLast
            // Examples: with scroll false, 4..12 is reported whole. Scrolling down from 0..8 to
            // 6..14 reports 9..14, scrolling up from 6..14 to 2..10 reports 2..5, and a range that
            // grew at neither end reports nothing.
            if (!scroll) {
                LogUtils.debug("PublisherFragment", "trackItems0")
                fragment.trackItemsInRange(currentFirst, currentLast)
            } else if (currentLast > lastLast) {
                if (currentFirst > lastLast) {
                    LogUtils.debug("PublisherFragment", "trackItems1")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.debug("PublisherFragment", "trackItems2")
                    fragment.trackItemsInRange(lastLast + 1, currentLast)
                }
            } else if (currentFirst < lastFirst) {
                if (currentLast < lastFirst) {
                    LogUtils.debug("PublisherFragment", "trackItems3")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.debug("PublisherFragment", "trackItems4")
                    fragment.trackItemsInRange(currentFirst, lastFirst - 1)
                }
            }
            LogUtils.debug(
                "PublisherFragment",
                "trackItemsFirst=" + fragment.firstVisible + ",last=" + fragment.lastVisible
            )
        }
    }
}
