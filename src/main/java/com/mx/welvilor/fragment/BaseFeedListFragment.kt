/*
 * Shows a three-column grid of feed items and loads it page by page through FeedManager. Item
 * clicks arrive as ItemDetailCommand over EventBus and open DetailActivity. onViewCreated
 * registers the fragment, starts a NetworkMonitor, builds the list in initView, creates the
 * presenter and starts a refresh; refresh and load-more then go through loadFeeds. loadFeeds
 * updates the adapter, feedItems and nextCursor, and the loading flag keeps requests from
 * overlapping. Subclasses supply feedSource, a non-null feedId by onViewCreated, and adapter
 * setup.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.mx.welvilor.App as AppContextHolder
import com.mx.welvilor.activity.DetailActivity
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.diff.FeedDiffCallback as FeedDiffCallback2
import com.mx.welvilor.data.FeedCallback
import com.mx.welvilor.data.FeedManager
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.network.NetworkHelper
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.utils.NetworkUtils
import com.mx.welvilor.utils.ValueFormatter
import com.mx.welvilor.utils.ViewUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFeedListFragment : BaseFragment() {
    /**
     * These getters call requireView on every access, so they throw once the view is gone; the
     * load callbacks check view == null before touching them.
     */
    private val turnInternet get() = requireView().findViewById<View>(R.id.turnInternet)
    private val tv_turn_internet get() = requireView().findViewById<TextView>(R.id.tv_turn_internet)
    private val empty_layout get() = requireView().findViewById<View>(R.id.empty_layout)
    /** The trail that item clicks report and hand on. */
    val eventItemLocation get() = fromStack()

    /**
     * Set only in initView; subclasses can read it but not replace it.
     */
    protected var mRecyclerView: MxRecyclerView? = null
        private set
    protected var adapter: MultiTypeAdapter? = null
        private set
    private var layoutManager: GridLayoutManager? = null
    /**
     * Created in onViewCreated after initView and cancelled in onDestroyView.
     */
    private var feedPresenter: FeedManager? = null

    protected open fun onRecyclerViewReady(list: MxRecyclerView?) {}
    protected abstract fun onAdapterReady(adapter: MultiTypeAdapter?)
    protected abstract val feedSource: String?
    protected abstract val feedId: Int?
    private var loading = false
    private var feedList: FeedList? = null
    private var networkMonitor: NetworkMonitor? = null
    protected abstract fun setupListExtras()
    /**
     * Copy of the list last handed to the adapter; ItemDetailCommand reads this snapshot, not the
     * adapter.
     */
    protected var feedItems = arrayListOf<FeedItem>()
    /**
     * Reset to empty on refresh and replaced by list.next after each successful page; also carried
     * into DetailParams.
     */
    private var nextCursor: String? = ""

    /**
     * Returns false when offline, but shows the tip only when nothing is on screen, so loaded
     * items stay visible. It also tells MusicActivity and HashtagActivity that the tip is up.
     */
    private fun checkNetwork(): Boolean {
        if (!NetworkUtils.isConnected(context)) {
            if (isAdapterEmpty()) {
                ViewUtils.show(turnInternet)
                tv_turn_internet.setOnClickListener {
                    NetworkHelper.openSettings(activity)
                }
                MusicActivity.NetworkTipCommand(false).dispatch()
                HashtagActivity.NetworkTipCommand(false).dispatch()
                EventReporter.reportNetworkTip(ValueFormatter.format(feedId))
            }
            return false
        }
        hideNetworkTip()
        return true
    }


    private fun isAdapterEmpty(): Boolean {
        val items = adapter?.items
        return null == items || items.isEmpty()
    }


    /**
     * The visibility check means the "true" commands go out only when the tip was actually shown,
     * not after every successful load.
     */
    private fun hideNetworkTip() {
        if (turnInternet.visibility != View.GONE) {
            ViewUtils.hide(turnInternet)
            MusicActivity.NetworkTipCommand(true).dispatch()
            HashtagActivity.NetworkTipCommand(true).dispatch()
        }
    }

    /**
     * A refresh clears nextCursor before asking the presenter; a load-more keeps it.
     */
    private fun loadFeeds(isLoadMore: Boolean) {
        if (loading) {
            return
        }
        loading = true
        if (!isLoadMore) nextCursor = ""

        feedPresenter?.load(isLoadMore, object : FeedCallback {
            override fun onSucceed(list: FeedList?) {
                // An early return here leaves loading set; onDestroyView clears it.
                if (!ActivityUtils.isActivityAlive(activity) || view == null) return
                loading = false

                mRecyclerView?.stopRefresh()
                // More pages exist only when next is non-empty, so next of null or "" turns
                // load-more off.
                mRecyclerView?.setHasMore(!list?.next.isNullOrEmpty())
                feedList = list
                // A null page is reported only for a refresh, and the shown items and empty layout
                // stay as they were.
                if (feedList == null) {
                    if (!isLoadMore) {
                        EventReporter.reportEvent(
                            ValueFormatter.format(feedId),
                            "successNullList"
                        )
                    }
                    return
                }

                feedList?.let {
                    // MusicActivity is sent the total and the first feed only when both are
                    // present.
                    if (it.total > 0 && (it.feeds?.size ?: 0) > 0) {
                        MusicActivity.LoadCommand(it.total, it.feeds!![0]).dispatch()
                    }
                }

                hideNetworkTip()
                nextCursor = feedList?.next
                // The copy is taken first because load-more appends to the adapter's own list.
                // Without it, DiffUtil would compare a list with itself and find no change.
                val oldItems = adapter?.items?.let { ArrayList(it) }
                val newItems: MutableList<FeedItem>? = if (isLoadMore) {
                    val items = adapter?.items as MutableList<FeedItem>?
                    items?.addAll(feedList!!.feeds.orEmpty())
                    items
                } else {
                    // Refresh cases: new feeds replace the list; an empty result keeps the old
                    // items and returns before load-more is re-enabled; with nothing at all, the
                    // empty layout is shown and reported.
                    when {
                        !feedList?.feeds.isNullOrEmpty() -> {
                            empty_layout.visibility = View.GONE
                            feedList?.feeds
                        }

                        !oldItems.isNullOrEmpty() -> {
                            empty_layout.visibility = View.GONE
                            return
                        }

                        else -> {
                            empty_layout.visibility = View.VISIBLE
                            EventReporter.reportEvent(
                                ValueFormatter.format(feedId),
                                "successEmptyList"
                            )
                            return
                        }
                    }
                }

                if (newItems != null) {
                    feedItems = ArrayList(newItems)
                    // The adapter gets the new list first, then the diff from the old copy drives
                    // the change notifications, with move detection off.
                    adapter?.setItems(newItems)
                    val diffResult =
                        DiffUtil.calculateDiff(FeedDiffCallback2(oldItems, newItems), false)
                    diffResult.dispatchUpdatesTo(adapter!!)
                }
                // Only a successful load turns load-more on; onFailed turns it off.
                mRecyclerView?.setLoadMoreEnable(true)
            }

            // On failure the stored cursor is unchanged, so hasMore reflects the last good page.
            // checkNetwork may then show the offline tip.
            override fun onFailed(code: Int, message: String?) {
                if (!ActivityUtils.isActivityAlive(activity) || view == null) return
                val items = adapter?.items
                if (items.isNullOrEmpty()) {
                    empty_layout.visibility = View.VISIBLE
                    // -1 with no feed tells MusicActivity that loading failed.
                    MusicActivity.LoadCommand(-1, null).dispatch()
                    EventReporter.reportEvent(
                        ValueFormatter.format(feedId),
                        message
                    )
                } else {
                    empty_layout.visibility = View.GONE
                }
                loading = false
                mRecyclerView?.stopRefresh()
                mRecyclerView?.setHasMore(!nextCursor.isNullOrEmpty())
                mRecyclerView?.setLoadMoreEnable(false)
                checkNetwork()
            }
        })
    }

    /**
     * Runs on the main thread. Each registered fragment of this type receives every command, and
     * execute filters by feedId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: BaseFeedListFragment.ItemDetailCommand) {
        command.execute(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // This view's monitor and request go with it; the next view makes new ones and loads again.
        networkMonitor?.release()
        feedPresenter?.cancel()
        // Clears the flag so the load after the next onViewCreated is not blocked by the cancelled
        // request.
        loading = false
    }


    /**
     * Acts only when its feedId equals the fragment's. For example, a command for feed 3 is
     * ignored by a fragment showing feed 5. A position outside the snapshot skips the click
     * report, but the detail screen still opens with the whole list.
     */
    class ItemDetailCommand(private val position: Int?, private val feedId: Int?) :
        Command<BaseFeedListFragment> {
        override fun execute(context: BaseFeedListFragment) {
            if (feedId == context.feedId) {
                // DetailActivity gets its own copy, so later loads do not change the list it was
                // given.
                val items = ArrayList<FeedItem>(context.feedItems)
                if (position!! >= 0 && position < items.size) {
                    val item = items[position] ?: return
                    EventReporter.reportItemClick(
                        item,
                        position,
                        feedId!!,
                        context.eventItemLocation
                    )
                }
                val builder = DetailParams.newBuilder()
                builder.position(position)
                builder.nextCursor(context.nextCursor)
                builder.feedSource(context.feedSource)
                builder.feedId(feedId!!)
                val detailParams = builder.build()
                DetailActivity.start(
                    context.activity,
                    items,
                    detailParams,
                    0,
                    context.eventItemLocation
                )
            }
        }

        /**
         * Sends the command through CommandDispatcher rather than executing it directly.
         */
        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    /**
     * The adapter starts empty, and subclasses register item types in onAdapterReady before it is
     * attached; setupListExtras runs after that.
     */
    fun initView(view: View) {
        mRecyclerView = view.findViewById<View>(R.id.list) as MxRecyclerView
        layoutManager =
            object : GridLayoutManager(activity, 3) {
                override fun onLayoutChildren(
                    recycler: RecyclerView.Recycler?,
                    state: RecyclerView.State?
                ) {
                    // An IndexOutOfBoundsException during layout is logged and swallowed instead
                    // of crashing the screen.
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        Logger.w("TAG", "meet a IOOBE in RecyclerView")
                    }
                }

                // Predictive item animations are turned off for this grid.
                override fun supportsPredictiveItemAnimations(): Boolean {
                 return false
            }
        }

        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.addItemDecoration(SpacingItemDecoration(1, 1, 1, 1, 0, 0, 0, 0))
        adapter = MultiTypeAdapter(arrayListOf<Any>())
        onRecyclerViewReady(mRecyclerView)
        onAdapterReady(adapter)
        mRecyclerView?.adapter = adapter

        setupListExtras()

        // Both actions check loading, the same guard loadFeeds applies.
        mRecyclerView?.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onLoadMore() {
                if (!loading) {
                    loadFeeds(true)
                }
            }

            override fun onRefresh() {
                if (!loading) {
                    loadFeeds(false)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_like_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)
        // When the network comes back while the list is empty, the monitor hides the tip, tells
        // both activities, and starts a refresh.
        networkMonitor =
            NetworkMonitor(
                AppContextHolder.context,
                object : NetworkMonitor.NetworkListener {
                    override fun onNetworkChanged(
                        oldValue: Pair<Int, Boolean>?,
                        newValue: Pair<Int, Boolean>?
                    ) {
                        val networkAvailable =
                            NetworkMonitor.isNetworkAvailable(AppContextHolder.context)
                        if (networkAvailable && isAdapterEmpty()) {
                            ViewUtils.hide(turnInternet)
                            MusicActivity.NetworkTipCommand(true).dispatch()
                            HashtagActivity.NetworkTipCommand(true).dispatch()
                            mRecyclerView?.startRefresh()
                        }
                    }
                }).apply { register() }

        initView(view)

        // feedId!! requires the subclass to provide a feed id by now; nextCursor is still "" at
        // this point.
        feedPresenter = FeedManager(feedSource, feedId!!, nextCursor!!)
        // Called after feedPresenter exists, so a refresh that reaches loadFeeds has a presenter
        // to call.
        mRecyclerView?.startRefresh()
    }
}
