package com.mx.welvilor.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.binder.GridFeedItemBinder
import app.common.core.fragment.BaseVideoListFragment
import app.common.core.tracking.AnalyticsEvent
import app.common.core.util.ActivityUtils
import app.common.core.util.LogUtils
import app.common.core.util.SpacingItemDecoration
import com.google.gson.Gson
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.BaseBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedTrackItem
import com.next.innovation.takatak.R
import s.a.a.d
import s.a.a.g

class MyPrivatePageFragment : BaseVideoListFragment() {
    private var gridLayoutManager: GridLayoutManager? = null
    private var adapter: g? = null
    private var trackItems: ArrayList<FeedTrackItem>? = null
    private var firstTrackedPosition: Int = 0
    private var lastTrackedPosition: Int = 0
    private var viewCache: HashMap<Int, View?>? = null
    private var fromType: Int? = -1

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            val rootView: View = F ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun initAdapter(adapter: g) {
        this.adapter = adapter
        val binder = GridFeedItemBinder(M0(), fromType)
        adapter.u(FeedItem::class.java)
        adapter.x(FeedItem::class.java, binder, d())
    }

    override fun showEmptyView() {
        val no_data_title: TextView = findCachedView(R.id.no_data_title) as TextView
        no_data_title.setText(m1(R.string.no_videos))
        val no_data_subtitle: TextView = findCachedView(R.id.no_data_subtitle) as TextView
        no_data_subtitle.setText(m1(R.string.you_have_no_private_videos))
    }

    override fun getSource(): Int {
        return 23
    }

    override fun getFrom(): From {
        return From.create("myprivate")
    }

    override fun initRecyclerView(listView: MxRecyclerView?) {
        fromType = f_3?.getInt("from_type")
        gridLayoutManager = object : GridLayoutManager(M0(), 3) {
            override fun c1(): Boolean {
                return false
            }

            override fun y0(recycler: RecyclerView.t_2, state: androidx.recyclerview.widget.RecyclerView.y) {
                try {
                    super.y0(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    LogUtils.error("TAG", "meet a IOOBE in RecyclerView")
                }
            }
        }
        listView?.setLayoutManager(gridLayoutManager)
        listView?.k(object : RecyclerView.r_2() {
            override fun a(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(true)
                }
            }

            override fun b(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
        if (listView != null) {
            val space: Int = ActivityUtils.dpToPx(4F)
            listView.j(SpacingItemDecoration(space shr 2, space shr 2, space shr 2, space shr 2, space, 0, space, space * 2))
        }
    }

    override fun K1() {
        super.K1()
        viewCache?.clear()
    }

    /**
     * Tracks the items the user has seen.
     *
     * @param isScrollIdle true when the list has stopped scrolling
     */
    override fun trackVisibleItems(isScrollIdle: Boolean) {
        if (!v1() || !H) {
            return
        }
        var first = -1
        var last = -1
        first = gridLayoutManager?.p1() ?: -1
        last = gridLayoutManager?.r1() ?: -1
        if (first < 0 || last < 0) {
            return
        }
        var firstCache: Int = firstTrackedPosition
        var lastCache: Int = lastTrackedPosition
        firstTrackedPosition = first
        lastTrackedPosition = last
        if (!isScrollIdle) {
            LogUtils.debug(TAG, "trackItems0")
            trackItemsInRange(first, last)
        } else {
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
        if (trackItems == null || trackItems!!.isEmpty()) {
            trackItems = ArrayList()
        } else {
            trackItems!!.clear()
        }
        run {
            var i = start
            while (i <= end) {
                if (adapter?.c_3 != null && i < adapter!!.c_3.size && i >= 0) {
                    val item: Any? = adapter!!.c_3[i]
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
        if (trackItems == null || trackItems!!.isEmpty()) return
        val s: String = Gson().j(trackItems)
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
        private val TAG: String = "MyPrivatePageFragment"
    }
}
