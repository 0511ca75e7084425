package com.mx.welvilor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.binder.FeedItemBinder
import app.core.main.event.EventMessage
import app.core.main.event.EventPoster
import app.core.main.fragment.BaseListFragment
import app.core.main.tracking.AnalyticsEvent
import app.core.main.util.ActivityUtils
import app.core.main.util.LogUtils
import app.core.main.util.SpacingItemDecoration
import com.google.gson.Gson
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedTrackItem
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.ThreadMode
import s.a.a.d
import s.a.a.g
import w.a.a.l_2

/**
 * Grid of liked videos on a publisher's page; reports which feed items came into view as
 * "itemListViewed" events, sending each visible position once per scroll direction.
 */
class PublisherLikeFragment : BaseListFragment() {

    private lateinit var layoutManager: GridLayoutManager
    private var adapter: g? = null
    private var trackItems: ArrayList<FeedTrackItem>? = null
    /**
     * Visible range from the previous tracking pass; trackVisibleItems compares against it so
     * positions already reported on scroll are not sent again.
     */
    private var firstVisible = 0
    private var lastVisible = 0

    /**
     * Views looked up by id, kept until onDestroyView or clearViewCache so a new view hierarchy
     * never gets stale references.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns a cached view when one is stored; a null result is never cached, so a failed lookup
     * is retried on the next call.
     */
    override fun findChildView(children: Int): View? {
        var view: View?
        if (viewCache == null) {
            viewCache = HashMap()
        }
        if (viewCache!![children].also { view = it } != null) {
            return view
        }
        // Before the view exists (or after it is destroyed) nothing is cached and null is
        // returned.
        val root = getView() ?: return null
        view = root.findViewById(children)
        viewCache!![children] = view
        return view
    }

    override fun getFeedType(): Int? {
        // Feed type sent as "source" in the tracking event and handed to FeedItemBinder.
        return 22
    }

    override fun setupAdapter(adapter: g) {
        this.adapter = adapter
        adapter.u(FeedItem::class.java)
        adapter.x(FeedItem::class.java, FeedItemBinder(getFeedType(), itemListener), d())
    }

    /**
     * Read from the fragment arguments each time the non-blocking empty state is shown; any value
     * other than 1 hides the list behind the private-list notice.
     */
    private var showLikeList: Int? = 1

    /**
     * A tipType of 0 means there is no blocking reason: the list may refresh, unless the liked
     * list is private. Types 2 and 3 show the blocked text; any other non-zero type shows the
     * no-likes text and empties the adapter.
     */
    override fun showEmptyState(tipType: Int) {
        val noVideoTtitle = findChildView(R.id.no_data_title) as TextView?
        noVideoTtitle!!.text = m1(R.string.no_videos)

        if (tipType != 0) {
            val tv = findChildView(R.id.no_data_subtitle) as TextView?

            when (tipType) {
                2, 3 -> tv!!.text = m1(R.string.blocked_no_videos_tips)
                else -> tv!!.text = m1(R.string.this_user_hasnt_liked_any_videos)
            }

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.VISIBLE

            val privateTip = findChildView(R.id.private_like_list_layout) as ConstraintLayout
            privateTip.visibility = View.GONE

            // Refresh is turned off and the adapter emptied so no stale items remain under the
            // empty message.
            effectLevel?.setRefreshEnable(false)
            adapter?.c_3?.clear()
            adapter?.notifyDataSetChanged()
        } else {
            val noVideoSubtitle = findChildView(R.id.no_data_subtitle) as TextView?
            noVideoSubtitle!!.text = m1(R.string.this_user_hasnt_liked_any_videos)

            val emptyTip = findChildView(R.id.empty_layout) as LinearLayout?
            emptyTip?.visibility = View.GONE

            val args = arguments
            // A missing arguments bundle falls back to 1 (shown); a bundle without the key gives
            // 0, which counts as private.
            showLikeList = args?.getInt("showLikeList") ?: 1
            if (showLikeList != 1) {
                effectLevel?.setRefreshEnable(false)
                val privateTip =
                    findChildView(R.id.private_like_list_layout) as ConstraintLayout
                privateTip.visibility = View.VISIBLE
            } else {
                effectLevel?.setRefreshEnable(true)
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
        // Three columns of thumbnails.
        layoutManager = object : GridLayoutManager(this@PublisherLikeFragment.M0(), 3) {

            override fun y0(
                recycler: RecyclerView.t_2?,
                state: RecyclerView.y?
            ) {
                // An IndexOutOfBoundsException from the layout pass is logged and dropped instead
                // of crashing, leaving that pass unfinished.
                try {
                    super.y0(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    LogUtils.e("TAG", "meet a IOOBE in RecyclerView")
                }
            }

            override fun c1(): Boolean {
                return false
            }

        }
        recyclerView?.layoutManager = layoutManager
        // Quarter of 4dp between columns and rows; for example 4dp at 2.0 density is 8px, giving
        // 2px, with 8px and 16px for the larger edge values.
        val spacing = ActivityUtils.dp2px(4f)
        recyclerView?.j(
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
        recyclerView?.k(object :
            RecyclerView.r_2() {

            override fun a(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                // Tracking runs only once scrolling stops, so each settled range is reported once
                // rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(this@PublisherLikeFragment, true)
                }
            }

            override fun b(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
            }
        })
    }

    /**
     * Builds one event for positions start..end; indices outside the adapter list are skipped, so
     * an inverted or out-of-range span reports nothing.
     */
    fun trackItemsInRange(start: Int, end: Int) {
        // The list is reused and cleared each call, so every event carries only this pass's items.
        if (trackItems.isNullOrEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems?.clear()
        }
        for (i in start..end) {
            val items = adapter?.c_3
            if (items != null && i < items.size && i >= 0) {
                val item = items[i]
                if (item is FeedItem) {
                    LogUtils.d("PublisherLikeFragment", "trackItemsRange=$i")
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
                    // A non-FeedItem row in range lowers the remembered last position, shrinking
                    // the next comparison in trackVisibleItems.
                    lastVisible--
                }
            }
        }

        // No event is sent when the range holds no feed items.
        if (trackItems.isNullOrEmpty()) return
        val json = Gson().j(trackItems)
        val feedType = getFeedType()
        val stack: FromStack? = fromStack()
        val event = AnalyticsEvent.create("itemListViewed")
        event.put("items", json)
        event.put("source", feedType)
        event.put("fromstack", stack?.toString())
        event.report(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    @l_2(threadMode = ThreadMode.MAIN)
    fun event(likeEvent: LikeEvent) {
        if (getFeedType() == 0) {
            // Only fires when getFeedType() returns 0, which this class never does, so the handler
            // has no effect here.
            trackVisibleItems(this, false)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    class LikeEvent : EventMessage {
        override fun send() {
            EventPoster.post(this)
        }
    }

    companion object {
        // Reports only the part of the visible range that was not reported on the previous pass
        fun trackVisibleItems(fragment: PublisherLikeFragment, scroll: Boolean) {
            // Requires initRecycleViewLayout to have run first; layoutManager is lateinit.
            val layoutManager = fragment.layoutManager
            val currentFirst = layoutManager.p1()
            val currentLast = layoutManager.r1()
            val lastFirst = fragment.firstVisible
            val lastLast = fragment.lastVisible
            fragment.firstVisible = currentFirst
            fragment.lastVisible = currentLast
            // Without a scroll the whole visible range is reported; when scrolling, only the newly
            // exposed side is.
            if (!scroll) {
                LogUtils.d("PublisherLikeFragment", "trackItems0")
                fragment.trackItemsInRange(currentFirst, currentLast)
            } else if (currentLast > lastLast) {
                if (currentFirst > lastLast) {
                    LogUtils.d("PublisherLikeFragment", "trackItems1")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.d("PublisherLikeFragment", "trackItems2")
                    // Overlap while scrolling down: with last range 0..8 and new range 6..14, only
                    // 9..14 are sent.
                    fragment.trackItemsInRange(lastLast + 1, currentLast)
                }
            } else if (currentFirst < lastFirst) {
                if (currentLast < lastFirst) {
                    LogUtils.d("PublisherLikeFragment", "trackItems3")
                    fragment.trackItemsInRange(currentFirst, currentLast)
                } else {
                    LogUtils.d("PublisherLikeFragment", "trackItems4")
                    // Overlap while scrolling up: with last range 9..17 and new range 3..11, only
                    // 3..8 are sent.
                    fragment.trackItemsInRange(currentFirst, lastFirst - 1)
                }
            }
            LogUtils.d("PublisherLikeFragment", "trackItemsFirst=" + fragment.firstVisible + ",last=" + fragment.lastVisible)
        }
    }
}
