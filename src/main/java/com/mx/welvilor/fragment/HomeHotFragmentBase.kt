/*
 * Drives a vertically paged feed tab. onViewCreated wires the pull-to-refresh layout, the feed
 * pager and, for tab type 0, a second pager of suggestions, then asks for the first page.
 * fetchFeeds asks FeedManager for a page; its callback either replaces the list (mixing in ads
 * from InAppAdManager or FeedAdCache, or switching to the suggestion layout when the result asks
 * for it) or appends to it, then updates spinners, tips and the empty state. Feed pager callbacks
 * decide when to load more, post visibility events and pass ad-free positions to the ad manager.
 * Network changes, EventBus commands and follow events can trigger reloads or publisher updates.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mx.welvilor.App
import com.mx.welvilor.abtest.LanguagePopup
import com.mx.welvilor.activity.MainActivity
import com.mx.welvilor.ad.AdManager
import com.mx.welvilor.ad.FeedAdCache
import com.mx.welvilor.ad.FeedItemListener
import com.mx.welvilor.ad.InAppAdManager
import com.mx.welvilor.ad.item.AdItem
import com.mx.welvilor.adapter.FeedAdapter
import com.mx.welvilor.adapter.SuggestAdapter
import com.mx.welvilor.data.FeedCallback
import com.mx.welvilor.data.FeedManager
import com.mx.welvilor.data.RemoteConfig
import com.mx.welvilor.event.FollowEvent
import com.mx.welvilor.module.BaseBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.NetworkHelper
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CollectionUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.utils.PreferenceUtils
import com.mx.welvilor.utils.ValueFormatter
import com.mx.welvilor.utils.ViewUtils
import com.mx.welvilor.view.BallPulseView
import com.mx.welvilor.view.MultiSwipeRefreshLayout
import com.mx.welvilor.view.ReloadLayout
import com.mx.welvilor.view.VerticalPageTransformer
import com.mx.welvilor.view.VerticalViewPager
import com.torvitec.login.open.UserManager
import com.torvitec.monetize.v2.viewability.AdSlotListener
import com.torvitec.monetize.v2.viewability.FriendlyObstruction
import com.next.innovation.takatak.R

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base for the home feed tabs; subclasses supply the tab type, ad placement, tab name, empty-state
 * view and publisher handling, and may override loadData, isSuggestEnabled and the suggest hooks.
 */
abstract class HomeHotFragmentBase : BaseFragment(), VerticalViewPager.OnPageChangeListener,
    SwipeRefreshLayout.OnRefreshListener, InAppAdManager.Callback, AdSlotListener, FeedItemListener {

    /**
     * Set to the new current item when an appended page moves the pager forward; nothing in this
     * class reads it.
     */
    private var selectedPage = 0
    protected var feedLoader: FeedManager? = null
        private set
    private var networkMonitor: NetworkMonitor? = null
    protected var feedAdapter: FeedAdapter? = null
        private set
    protected var suggestAdapter: SuggestAdapter? = null
        private set
    private var loadMoreView: BallPulseView? = null
    /**
     * Last scroll state reported to the feed pager's onPageScrollStateChanged; onPageScrolled only
     * records positions while it is 1.
     */
    private var scrollState = 0
    /**
     * Position reported by onPageScrolled during state 1; onPageSelected uses it to preload only
     * on forward moves, and the end-of-list check in onPageScrollStateChanged requires the resting
     * item to equal it.
     */
    private var scrollPosition = 0
    /**
     * Holds the suggest pager's last scroll state, not a page index; its listener reads it in
     * onPageScrolled.
     */
    private var currentPosition = 0
    /**
     * Tab type 0 is the only type that builds the suggest pager, can switch to the suggestion
     * layout and hides the error toast from logged-out users; it is also excluded from the
     * language popup.
     */
    protected abstract val tabType: Int
    abstract val adPlacement: String
    abstract val tabName: String?
    abstract fun showEmptyState()
    open fun onSuggestShown() {}
    /**
     * Default page load; subclasses can override this to change what refreshes, retries and
     * scrolling do, while refresh() and Command bypass it by calling fetchFeeds directly.
     */
    open fun loadData(loadMore: Boolean) {
        fetchFeeds(loadMore, true)
    }

    /**
     * Created in onCreate with adPlacement, so it exists before any view callback that uses it.
     */
    private lateinit var mInAppAdManager: InAppAdManager
    /**
     * Lazily created map from view id to the view found under the current fragment view.
     */
    private var viewCache: HashMap<Int, View?>? = null
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Returns the cached view for an id, or looks it up under the fragment view and caches the
     * result. A null result is stored but is looked up again on the next call, because the lookup
     * is skipped only when a non-null view is stored. The cache is cleared in onDestroyView, so a
     * recreated view never gets views from the old one.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        viewCache!![id]?.let {
            return it
        }

        val v = view?.findViewById<View>(id)
        viewCache?.set(id, v)
        return v
    }

    /**
     * Hands the ad viewability code the obstruction list, which is built on first use from the top
     * gradient image.
     */
    override fun getFriendlyObstructions(): List<FriendlyObstruction>? {
        return friendlyObstructionList
    }

    private val networkListener: NetworkMonitor.NetworkListener = object : NetworkMonitor.NetworkListener {
        // Reloads only when the network is now available and the feed adapter holds no items; a
        // tab that already shows content keeps it.
        override fun onNetworkChanged(oldNetwork: Pair<Int, Boolean>, newNetwork: Pair<Int, Boolean>) {
            if (NetworkMonitor.isNetworkAvailable(App.context()) && feedAdapter != null) {
                if (feedAdapter!!.count <= 0) {
                    ViewUtils.hide(findViewCached(R.id.turnInternet) as LinearLayout?)
                    (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setRefreshing(
                        true
                    )
                    loadData(false)
                }
            }
        }
    }

    /**
     * When true, a first-page load also refreshes AdManager and inserts FeedAdCache ads or starts
     * their preload.
     */
    protected open fun isSuggestEnabled(): Boolean {
        return false
    }

    /**
     * Pull-to-refresh handler: forces the in-app ads to reload as well, so the new first page can
     * get fresh ads.
     */
    override fun onRefresh() {
        Logger.d(TAG, "onRefresh")
        mInAppAdManager.load(forceReload = true)
        loadData(false)
    }

    /** Reloads the feed from its start, with the refresh spinner showing. */
    fun refresh(showErrorTip: Boolean) {
        (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)?.setRefreshing(true)
        fetchFeeds(false, showErrorTip)
    }

    /**
     * Runs on the main thread for every Command posted to the default EventBus while the view
     * exists (registered in onViewCreated, unregistered in onDestroyView).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: Command) {
        command.execute(this)
    }

    /**
     * Returns false only when the activity is alive, the feed adapter exists and the event carries
     * a publisher with a non-empty id; every other case is ignored.
     */
    private fun shouldIgnoreEvent(followEvent: FollowEvent): Boolean {
        if (ActivityUtils.isAlive(activity) && feedAdapter != null) {
            val publisher: BaseBean? = followEvent.publisher
            if (publisher != null && !TextUtils.isEmpty(publisher.id)) {
                return false
            }
        }
        return true
    }

    /**
     * Passes a usable follow event on to the subclass through onPublisherUpdated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun Event(followEvent: FollowEvent) {
        if (shouldIgnoreEvent(followEvent)) {
            return
        }
        onPublisherUpdated(followEvent.publisher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ad loading starts before any view exists, so ads may be ready by the time the first feed
        // page arrives.
        mInAppAdManager = InAppAdManager(adPlacement, this)
        mInAppAdManager.load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from the EventBus and releases the network monitor, pairing with their setup
        // in onViewCreated.
        EventBus.getDefault().unregister(this)
        networkMonitor?.release()
        clearViewCache()
    }

    /**
     * Built on first access from the top gradient image marked NOT_VISIBLE, so it needs the view
     * to exist then; it is emptied in onDestroy.
     */
    private val friendlyObstructions: ArrayList<FriendlyObstruction> by lazy {
        val arrayList = ArrayList<FriendlyObstruction>()
        arrayList.add(
            FriendlyObstruction(
                findViewCached(R.id.topGradient) as ImageView?,
                "NOT_VISIBLE",
                null
            )
        )
        arrayList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_hot, parent, false)
    }

    private val friendlyObstructionList: ArrayList<FriendlyObstruction>
        private get() = friendlyObstructions

    /**
     * Two side effects besides telling the ad manager the position: preloading the next page and,
     * on index 9, the language popup.
     */
    override fun onPageSelected(position: Int) {
        Logger.d(
            TAG,
            "onPageSelected position=$position"
        )

        // Preloads when moving forward onto the fourth item from the end, without the spinner.
        // With 20 items, a drag from 15 that selects 16 (20 - 4) calls loadMore(false); selecting
        // 16 again while moving backward does not.
        if (position > scrollPosition && feedAdapter != null && position == feedAdapter!!.count - 4) {
            val hasMore = feedLoader?.hasMore()!!
            if (hasMore) {
                Logger.d(
                    TAG,
                    "preload more"
                )
                loadMore(false)
            }
        }
        // Posting to the main looper runs the popup check after this page-change callback has
        // returned; showLanguagePopup applies its own conditions.
        if (position == 9) {
            handler.post(object : Runnable {
                override fun run() {
                    showLanguagePopup()
                }
            })
        }

        // The ad manager counts only feed items, so ad pages are taken out of the position first.
        mInAppAdManager.onPositionChanged(toRealPosition(position))
    }

    // Ad items inserted before the position are not counted as feed positions.
    private fun toRealPosition(position: Int): Int {
        val adapter = feedAdapter
        if (adapter != null) {
            val list = adapter.list
            var realPosition = position
            for (i in 0 until position) {
                if (list[i] is AdItem) {
                    realPosition--
                }
            }
            return realPosition
        }
        return position
    }

    /**
     * The spinner is shown only when the user is already at the last item; the preload path passes
     * false.
     */
    private fun loadMore(showLoading: Boolean) {
        Logger.d(TAG, "onLoadMore")
        if (showLoading) {
            showLoadMore()
        }
        loadData(true)
    }

    /**
     * Hides the reload layout; onSucceed calls it when a first page brings items.
     */
    private fun showRetryView() {
        ViewUtils.hide(findViewCached(R.id.loadRetry) as ReloadLayout?)
    }

    private fun trackHidden() {
        HomeFragment.VisibilityEvent(false).post()
    }

    /**
     * Only tab type 0 gets the suggest pager; for other tabs suggestAdapter stays null.
     */
    private fun initSuggestPager() {
        if (tabType != 0) {
            return
        }
        // Keeps three pages on each side alive and uses a vertical transformer; 32 is passed to
        // SuggestAdapter as given.
        suggestAdapter = SuggestAdapter(
            childFragmentManager,
            findViewCached(R.id.suggest_view_pager) as VerticalViewPager?,
            32,
            fromStack()
        )
        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setOffscreenPageLimit(3)
        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setAdapter(suggestAdapter)
        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setPageTransformer(
            true,
            VerticalPageTransformer()
        )
        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.addOnPageChangeListener(
            object : VerticalViewPager.OnPageChangeListener {
                // State 0 means the pager came to rest, which counts as a suggestion page being
                // shown.
                override fun onPageScrollStateChanged(state: Int) {
                    currentPosition = state
                    if (state == 0) {
                        onSuggestPageShown()
                    }
                }

                override fun onPageScrolled(position: Int, pOffset: Float, pOffsetPixels: Int) {
                    // With the stored state at 1, scrolling at position 0 also reports a
                    // suggestion page as shown.
                    if (currentPosition == 1 && position == 0) {
                        onSuggestPageShown()
                    }
                }

                override fun onPageSelected(position: Int) {}
            })
        val params =
            (findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.layoutParams as FrameLayout.LayoutParams
        // Places the suggestion layout below the top bar: dp56 alone, or the status bar height
        // from ActivityUtils plus dp56 when the status bar is translucent.
        if (ActivityUtils.hasTranslucentStatusBar()) {
            params.topMargin = ActivityUtils.getStatusBarHeight(App.context(), ActivityUtils.dpToPx(24f)) +
                    resources.getDimensionPixelSize(R.dimen.dp56)
        } else {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.dp56)
        }
        (findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.layoutParams = params
    }

    /**
     * Shown only outside tab type 0 and the Following tab, when remote config enables it, the
     * strategy exists and wants to show, it has not been shown before and no languages are saved.
     * The flag is written after show, so the popup appears at most once while that preference is
     * kept.
     */
    private fun showLanguagePopup() {
        if (tabType != 0 && tabName != "Following") {
            if (!RemoteConfig.languagePopupEnabled()) {
                return
            }
            val popup = LanguagePopup.strategy()
            if (popup == null || !popup.needShow()) {
                return
            }
            if (PreferenceUtils.getBoolean(App.context(), "lang_abtest_displayed", false)) {
                return
            }
            val languages: CharSequence? = PreferenceUtils.getString(App.context(), "languages")
            if (!languages.isNullOrEmpty()) {
                return
            }
            val cancellable = popup.cancellable()
            // The popup strategy's cancellable value is passed for both flags of the dialog.
            val dialog = ContentLanguageDialog.newInstance(cancellable, cancellable, "popup", fromStack())
            dialog.show(childFragmentManager, "content_language")
            PreferenceUtils.putBoolean(App.context(), "lang_abtest_displayed", true)
        }
    }

    private fun trackVisible() {
        HomeFragment.VisibilityEvent(true).post()
    }

    /**
     * Toggles the load-more indicator together with its animation; loadMoreView is never assigned
     * in this class, so these calls do nothing unless it is set.
     */
    private fun showLoadMore() {
        loadMoreView?.visibility = View.VISIBLE
        loadMoreView?.startAnimations()
    }

    private fun hideLoadMore() {
        loadMoreView?.stopAnimations()
        loadMoreView?.visibility = View.GONE
    }

    open fun onSuggestPageShown() {
    }

    private var handler = Handler(Looper.getMainLooper())

    /**
     * Order matters: the EventBus registration and FeedManager come first, then the views and
     * adapters that fetchFeeds touches, and loadData runs last, once all of them exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // FeedManager keeps the paging state; hasMore and load(loadMore, ...) both rely on this
        // one instance for the view's lifetime.
        feedLoader = FeedManager(
            tabType,
            ""
        )
        (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setColorSchemeResources(
            R.color.red
        )
        (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setOnRefreshListener(this)
        (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setProgressViewOffset(
            false,
            ActivityUtils.dpToPx(40f),
            ActivityUtils.dpToPx(80f)
        )
        (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setSwipeableChildren(
            R.id.view_pager,
            R.id.suggest_view_pager
        )
        (findViewCached(R.id.loadRetry) as ReloadLayout?)!!.setTip(
            getString(R.string.no_data), R.color.white
        )
        (findViewCached(R.id.loadRetry) as ReloadLayout?)!!.setReloadCallback(object : ReloadLayout.ReloadCallback {
            // Retry from the reload layout: resets and hides it, loads the first page again and
            // shows the spinner.
            override fun onReload() {
                (findViewCached(R.id.loadRetry) as ReloadLayout?)!!.reset()
                ViewUtils.hide(findViewCached(R.id.loadRetry) as ReloadLayout?)
                loadData(false)
                (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setRefreshing(true)
            }
        })
        // The feed adapter is built with the pager it fills and the fragment's child manager, so
        // its pages live as child fragments.
        feedAdapter = FeedAdapter(
            childFragmentManager,
            findViewCached(R.id.view_pager) as VerticalViewPager?,
            tabType,
            "",
            fromStack()
        )
        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setAdapter(feedAdapter)
        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.addOnPageChangeListener(this)
        initSuggestPager()
        // The monitor is released in onDestroyView.
        networkMonitor = NetworkMonitor(activity, networkListener)
        networkMonitor!!.register()

        (findViewCached(R.id.tv_turn_internet) as TextView?)!!.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    NetworkHelper.openSettings(activity)
                }
            })
        // The first page of the feed; later pages come from scrolling, refreshes and retries.
        loadData(false)
    }

    /**
     * True when the activity is gone, the fragment is not added or is detached, or has no view;
     * both feed callbacks stop early then, because they touch views.
     */
    fun shouldSkipLoad(): Boolean {
        return !ActivityUtils.isAlive(activity) || !isAdded || isDetached || view == null
    }

    /**
     * While state is 1 the pager's position is recorded for the forward-move check, and reaching
     * position 0 posts a hidden event.
     */
    override fun onPageScrolled(position: Int, pOffset: Float, pOffsetPixels: Int) {
        Logger.d(
            TAG,
            String.format(
                "onPageScrolled position=%d, pOffset=%f, pOffsetPixels=%d",
                position,
                pOffset, pOffsetPixels
            )
        )
        if (scrollState == 1) {
            scrollPosition = position
            if (position == 0) {
                trackHidden()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        Logger.d(
            TAG,
            "onPageScrollStateChanged state=$state"
        )
        // On state 0 a hidden event is posted and, if the pager rests on the last item it was
        // dragged to, the next page is loaded with the spinner; with nothing more to load and more
        // than one item, the last-item toast appears instead. With 10 items, resting on 9 after a
        // drag that reported 9 triggers this.
        scrollState = state
        if (state == 0) {
            trackHidden()
            val currentItem = (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.currentItem

            if (currentItem == scrollPosition) {
                if (feedAdapter != null && currentItem == feedAdapter!!.count - 1) {
                    val hasMore = feedLoader?.hasMore()!!
                    if (hasMore) {
                        loadMore(true)
                    } else {
                        if (feedAdapter?.count!! > 1) {
                            Toast.makeText(activity, R.string.last_one_tips, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    open fun onLoadFinished(loadMore: Boolean) {
    }

    /**
     * Both callbacks run the UI updates, so the fragment must still have its view; shouldSkipLoad
     * guards that. A first-page load (loadMore false) replaces the list, a later page appends to
     * it.
     */
    open fun fetchFeeds(loadMore: Boolean, showErrorTip: Boolean) {
        if (!loadMore) {
            (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)?.setRefreshing(true)
        }
        feedLoader?.load(loadMore, object : FeedCallback {
            // True only when neither the feed nor the suggest adapter holds anything; a missing
            // adapter counts as empty.
            private fun isFeedEmpty(): Boolean {
                return (feedAdapter == null || feedAdapter!!.count <= 0) && (suggestAdapter == null || suggestAdapter!!.count <= 0)
            }

            override fun onSucceed(tempVersion: FeedList?) {
                MainActivity.FeedTipHelper().dismiss()
                if (shouldSkipLoad()) {
                    return
                }
                // A null result is treated as failure code -4, so the error and empty-state
                // handling below applies.
                if (tempVersion == null) {
                    onFailed(-4, "empty result")
                    return
                }
                hideInternetTip()
                hideLoadMore()

                if (!loadMore) {
                    // Already loaded ads go into the new feed list before it is set on the
                    // adapter; otherwise the ad request reports back through the Callback this
                    // fragment implements.
                    if (mInAppAdManager.loadedAds() != null) {
                        feedAdapter?.insertAds(tempVersion.feeds, mInAppAdManager.loadedAds())
                    } else {
                        mInAppAdManager.requestAds(this@HomeHotFragmentBase)
                    }

                    if (isSuggestEnabled()) {
                        AdManager.update()

                        if (FeedAdCache.isReady()) {
                            feedAdapter?.insertAds(tempVersion.feeds, FeedAdCache.ads())
                        } else {
                            FeedAdCache.preload()
                        }
                    }
                    // On tab type 0 a result with followSuggest 1 switches to the suggestion
                    // layout: the feed pager is detached and emptied, and the suggest pager is
                    // reattached so it starts over at its first page. Suggest-shown is reported
                    // only when the layout was hidden before, so repeated refreshes in this mode
                    // do not report again.
                    if (tabType == 0 && tempVersion.followSuggest == 1) {
                        if ((findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.visibility == View.GONE) {
                            EventReporter.reportSuggestShown()
                        }

                        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setAdapter(null)
                        feedAdapter?.setList(ArrayList())
                        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setAdapter(null)
                        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setAdapter(suggestAdapter)
                        (findViewCached(R.id.tv_suggest_title) as AppCompatTextView?)!!.text = tempVersion.followTitle
                        (findViewCached(R.id.tv_suggest_subtitle) as AppCompatTextView?)!!.text = tempVersion.followSubTitle
                        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.visibility = View.GONE
                        (findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.visibility = View.VISIBLE
                        suggestAdapter?.setList(tempVersion.feeds)
                        (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setCurrentItem(0, false)
                        onSuggestShown()
                    } else {
                        // Coming back from the suggestion layout, the suggest adapter is emptied
                        // and the feed pager is reattached and shown before the new list is set.
                        if ((findViewCached(R.id.view_pager) as VerticalViewPager?)!!.visibility == View.GONE) {
                            (findViewCached(R.id.suggest_view_pager) as VerticalViewPager?)!!.setAdapter(null)
                            suggestAdapter?.setList(ArrayList())
                            (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setAdapter(null)
                            (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setAdapter(feedAdapter)
                            (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.visibility = View.VISIBLE
                            (findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.visibility = View.GONE
                        }
                        feedAdapter?.setList(tempVersion.feeds)
                        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setCurrentItem(0, false)
                        trackVisible()
                    }
                    // A non-empty first page hides the reload layout; an empty one shows the
                    // subclass empty state and reports it for this tab.
                    if (!CollectionUtils.isEmpty(tempVersion.feeds)) {
                        showRetryView()
                    } else {
                        showEmptyState()
                        EventReporter.reportFeedEmpty(
                            ValueFormatter.format(
                                tabType
                            ), "successEmptyList"
                        )
                    }
                } else {
                    // Computed before appending, because appendList changes the count. With 10
                    // items and the pager on 9, the append happens and the pager scrolls to 10; a
                    // user further back stays where they are. If there is no adapter the
                    // comparison is against null and is false.
                    val isOnLastPage =
                        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.currentItem == feedAdapter?.count?.minus(1)
                    feedAdapter?.appendList(tempVersion.feeds)
                    if (isOnLastPage) {
                        val newPosition: Int = (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.currentItem + 1
                        (findViewCached(R.id.view_pager) as VerticalViewPager?)!!.setCurrentItem(newPosition, true)
                        selectedPage = newPosition
                    }
                }
                (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setRefreshing(false)
                // Runs for both first and later pages, after the spinner stops; a null result goes
                // through onFailed instead and never reaches here.
                onLoadFinished(loadMore)
            }

            override fun onFailed(code: Int, superNil: String?) {
                MainActivity.FeedTipHelper().dismiss()
                if (shouldSkipLoad()) {
                    return
                }
                (findViewCached(R.id.swipeRefreshLayout) as MultiSwipeRefreshLayout?)!!.setRefreshing(
                    false
                )
                hideLoadMore()
                // The error toast needs showErrorTip and either a logged-in user or a tab other
                // than type 0.
                if ((UserManager.isLogin() || tabType != 0) && showErrorTip) {
                    Toast.makeText(activity, getString(R.string.load_error), Toast.LENGTH_SHORT)
                        .show()
                }
                // With no network and nothing on screen the turn-on-internet tip is shown, and
                // reported only when ViewUtils.show returns true. Otherwise an empty first page
                // shows the empty state with superNil as the reported reason, and the internet tip
                // is hidden.
                if (!NetworkMonitor.isNetworkAvailable(activity) && isFeedEmpty()) {
                    if (ViewUtils.show(findViewCached(R.id.turnInternet) as LinearLayout?)) {
                        EventReporter.reportNoNetwork(
                            ValueFormatter.format(
                                tabType
                            )
                        )
                    }
                } else {
                    if (!loadMore && isFeedEmpty()) {
                        showEmptyState()
                        EventReporter.reportFeedEmpty(
                            ValueFormatter.format(
                                tabType
                            ), superNil
                        )
                    }
                    hideInternetTip()
                }
            }
        })
    }

    /**
     * Adds the ad item passed to this listener to the feed adapter, if one exists.
     */
    override fun onItemAction(result: AdItem) {
        if (feedAdapter != null) {
            feedAdapter?.addAdItem(result)
        }
    }

    /**
     * Pauses the ad manager and both adapters and empties the obstruction list.
     */
    override fun onDestroy() {
        super.onDestroy()
        mInAppAdManager.pause()
        feedAdapter?.onPause()
        suggestAdapter?.onPause()
        friendlyObstructionList.clear()
    }

    override fun onPause() {
        super.onPause()
        // Posts a hidden event when the suggestion layout is hidden; otherwise counts the current
        // suggestion page as shown.
        if ((findViewCached(R.id.suggest_layout) as ConstraintLayout?)!!.visibility == View.GONE) {
            trackHidden()
        } else {
            onSuggestPageShown()
        }
    }

    abstract fun onPublisherUpdated(publisherBean: PublisherBean)

    private fun hideInternetTip() {
        ViewUtils.hide(findViewCached(R.id.turnInternet) as LinearLayout?)
    }

    /**
     * Any feed item change invalidates the in-app ad manager's state.
     */
    override fun onFeedItemChanged(feedItem: FeedItem) {
        mInAppAdManager.invalidate()
    }

    /**
     * Posting this on the EventBus makes every registered fragment reload its first page through
     * fetchFeeds, bypassing loadData, with no error toast.
     */
    class Command : com.mx.welvilor.k.Command<HomeHotFragmentBase> {
        override fun execute(fragment: HomeHotFragmentBase) {
            fragment.fetchFeeds(false, false)
        }
    }

    companion object {
        private const val TAG = "HomeHotFragmentBase"
    }
}
