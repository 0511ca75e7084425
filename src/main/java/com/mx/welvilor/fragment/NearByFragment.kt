/*
 * Shows a two-column grid of nearby feeds and keeps it in step with a chosen or detected location.
 * A location reaches LocationViewModel from a permission result, a fresh fix, a city picked
 * elsewhere (DiffLocationEvent) or the "try" button of the empty-district view. The observer then
 * calls showLocation, which cancels any running request and calls loadFeeds(false). renderFeeds
 * fills the shared feeds list and the adapter, or swaps in the no-district or no-network view
 * through showOnlyView. After a refresh or a scroll, the visible range is reported as exposure
 * events, and OpenDetailCommand opens the detail screen with a copy of the loaded feeds.
 */
package com.mx.welvilor.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.activity.DetailActivity
import com.mx.welvilor.activity.MainActivity
import com.mx.welvilor.adapter.PositionSmoothScroller
import com.mx.welvilor.binder.NearByItemBinder
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.detail.DetailParams
import com.mx.welvilor.event.DetailFeedsEvent
import com.mx.welvilor.event.DetailPositionEvent
import com.mx.welvilor.event.DiffLocationEvent
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.fromstack.FromUtil
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.list.footer.LoadMoreFooter
import com.mx.welvilor.listener.LocationChangeClickListener
import com.mx.welvilor.data.FeedCallback
import com.mx.welvilor.data.FeedManager
import com.mx.welvilor.network.LoginStateHelper
import com.mx.welvilor.module.CityLocation
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.FeedList
import com.mx.welvilor.module.FeedTrackItem
import com.mx.welvilor.network.NetworkHelper
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.DecorationUtils
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.LocationPermissionHelper
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.utils.ValueFormatter
import com.mx.welvilor.view.TryDistrictLayout
import com.mx.welvilor.viewmodel.LocationViewModel
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearByFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Puts the toolbar height and the from stack into the arguments; onViewCreated reads
         * "toolbarHeight" back to offset the location bar.
         */
        fun newInstance(toolbarHeight: Int, from: FromStack?): NearByFragment {
            val fragment = NearByFragment()
            val bundle = Bundle()
            bundle.putInt("toolbarHeight", toolbarHeight)
            FromStack.putToBundle(bundle, from)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * First and last adapter positions from the previous exposure report, compared by
     * trackVisibleItems to report only newly shown rows.
     */
    private var trackFirstPosition = 0
    private var trackLastPosition = 0


    private lateinit var layoutArr: MutableList<View>
    private var noNetworkLayout: View? = null
    private var noDistrictLayout: TryDistrictLayout? = null

    /**
     * Set while a FeedManager request is in flight; loadFeeds returns at once while it is true, so
     * overlapping refreshes and load-mores are dropped.
     */
    private var loading = false
    /**
     * Paging cursor from the last result; a refresh resets it from
     * LocationPermissionHelper.getNearByNext() and renderFeeds stores the new one.
     */
    private var nextPage: String? = null
    private var hasMore = false

    private lateinit var feeds: ArrayList<FeedItem>
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var locationViewModel: LocationViewModel
    private lateinit var feedManager: FeedManager
    private var networkMonitor: NetworkMonitor? = null
    /**
     * Remembers whether the permission request started from the change-location button, so a
     * granted result can open the city picker.
     */
    private var needLocationCheck = false
    /**
     * Set by the second callback of the permission result; while true, lazyLoad does nothing and
     * the change-location button opens the picker without asking again.
     */
    private var permissionPending = false

    private lateinit var nearByItemBinder: NearByItemBinder
    private var trackItemList: ArrayList<FeedTrackItem>? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * 1 or 0, sent as the default-city value when the no-district view is shown; the location
     * handlers set it.
     */
    private var defaultCityFlag = 0
    private var currentCity: CityLocation.CurrentCityBean? = null
    /**
     * True once setCurrentCity has run; until then diffLocationEvent copies each picked location
     * into currentCity.
     */
    private var usingCurrentCity = false
    /**
     * Whether the city shown is a fallback default rather than a detected one; diffLocationEvent
     * needs this and lastCityName to mark a re-picked default.
     */
    private var defaultCityShown = false
    private var firstLoad = true
    /**
     * Last fallback city name, from the server result or the try-location button.
     */
    private var lastCityName = ""
    /**
     * Address of the last detected location, matched against picked cities in diffLocationEvent.
     */
    private var pendingCityName = ""

    private val locationPermissionHelper = LocationPermissionHelper()

    override fun getFrom(): From {
        return FromUtil.nearby()
    }

    /**
     * The bus registration from onViewCreated is undone here, and the inflated stub views are
     * dropped so that a new view hierarchy inflates its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        noNetworkLayout = null
        noDistrictLayout = null
        networkMonitor?.release()
        locationPermissionHelper.release()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_near_by, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // getInt returns 0 when the key is missing, so the dp fallback applies only when the
        // fragment has no arguments at all.
        val toolbarHeight = arguments?.getInt("toolbarHeight") ?: ActivityUtils.dp2px(65f)
        var set = ConstraintSet()
        set.clone(requireView().findViewById<ConstraintLayout>(R.id.root_cl))
        // Pushes the location bar down by the toolbar height, measured from the top of the root
        // layout, so it sits below the toolbar.
        set.connect(
            requireView().findViewById<ConstraintLayout>(R.id.location_cl).id,
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, toolbarHeight
        )
        set.applyTo(requireView().findViewById<ConstraintLayout>(R.id.root_cl))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews must run first: it creates feeds, layoutArr and feedManager, which the
        // observer from initViewModel and the load callbacks read later.
        initViews()
        initViewModel()
        initRecyclerLayout()
        initAdapter()

        adjustSwipeMargin()
    }

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }

    /**
     * Leaves room for the bottom bar: the swipe layout gets a dp56 bottom margin when the bar is
     * visible and none otherwise.
     */
    private fun adjustSwipeMargin() {
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        val p = swipe.layoutParams as ConstraintLayout.LayoutParams
        if (ActivityUtils.isBottomBarShown()) {
            p.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp56)
            swipe.layoutParams = p
        } else {
            p.bottomMargin = 0
            swipe.layoutParams = p
        }
    }

    private fun onLocationChangeClick() {
        context?.let {
            // Without the permission, and if no refusal is pending, asks for it with
            // openCityWindow true so the picker opens after a grant; in every other case it opens
            // the picker at once.
            if (!LocationPermissionHelper.hasPermission(it) && !permissionPending) {
                checkLocationPermission(true)
            } else {
                openCityLocation()
            }
        }
        EventReporter.trackLocationChangeClick()
    }

    /**
     * Opens the detail screen for an adapter position. post() hands it to CommandDispatcher, and
     * the bus handler event() later runs execute on this fragment.
     */
    class OpenDetailCommand(private val position: Int) : Command<NearByFragment> {
        override fun execute(target: NearByFragment) {
            var copyData = target.feeds
            if (copyData.isEmpty()) return

            // The detail screen gets its own list, so later changes to feeds do not change what it
            // shows.
            copyData = ArrayList<FeedItem>(copyData) //copy
            val originData = target.feeds
            //last loadMoreFooter
            val hasLoadMore = originData.last() is LoadMoreFooter
            if (hasLoadMore) {
                val fromIndex = 0
                val endIndex = originData.lastIndex
                copyData = ArrayList<FeedItem>(copyData.slice(fromIndex until endIndex))
            }
            // Only reports the click when the position falls inside the trimmed copy; the detail
            // screen is opened either way.
            if (position in 0 until copyData.size) {
                val item = copyData[position]
                EventReporter.trackFeedClick(item, position, target.getPageSourceId(), target.fromStack())
            }

            // Passes the paging cursor and the current location so the detail screen can keep
            // loading the same nearby feed from where this list stopped.
            val params = DetailParams.newBuilder().apply {
                setPosition(this@OpenDetailCommand.position)
                setNext(target.nextPage)
                setSourceId(target.getPageSourceId())
                setLocation(target.locationViewModel.location?.value)
            }.build()
            val firstLoadArgs = 0

            DetailActivity.start(target.requireActivity(), copyData, params, firstLoadArgs, target.fromStack())
        }

        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    //点详情返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detailFeedsEvent(event: DetailFeedsEvent) {
        // The detail screen sends back the range it showed, and that range is reported as exposure
        // here.
        trackItems(event.startPosition, event.endPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detailPositionEvent(event: DetailPositionEvent) {
        // Negative positions are clamped to 0, and a smooth scroll brings the row that the detail
        // screen ended on into view.
        var pos = event.position
        if (pos < 0) pos = 0

        val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        val smoothScroller = PositionSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = pos
        requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)!!.getLayoutManager()!!
            .startSmoothScroll(smoothScroller)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun diffLocationEvent(event: DiffLocationEvent) {
        // Until a detected city has been set, the city picked elsewhere becomes currentCity, so
        // the picker later shows it as the current choice.
        if (!usingCurrentCity) {
            currentCity?.apply {
                city = event.location.address
                lat = event.location.getLatitude()
                lng = event.location.getLongitude()
            }
        }
        // Three cases. Re-picking the detected city clears the default marker and reports flag 1.
        // Re-picking the shown fallback city marks it default with flag 0. Any other pick shows
        // distances only for "current position".
        if (pendingCityName.isNotEmpty()
            && pendingCityName == event.location.address
        ) {
            event.location.defaultCity = 0
            nearByItemBinder.setShowDistance(true)
            defaultCityFlag = 1
        } else if (lastCityName.isNotEmpty()
            && defaultCityShown
            && lastCityName == event.location.address
        ) {
            event.location.defaultCity = 1
            nearByItemBinder.setShowDistance(true)
            defaultCityFlag = 0
        } else {
            event.location.defaultCity = 0
            nearByItemBinder.setShowDistance(event.location.address == "current position")
        }
        // Calling setNearByNext with no argument happens before the new location is set, so the
        // refresh the observer triggers starts from the value that call leaves, not from the old
        // city's cursor.
        LocationPermissionHelper.setNearByNext()
        // Setting the value fires the observer, which runs showLocation and reloads; the list then
        // jumps back to the top.
        locationViewModel.location?.setValue(event.location)
        requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).scrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(command: NearByFragment.OpenDetailCommand) {
        command.execute(this)
    }

    private fun getNoDistrictLayout(): View {
        // The ViewStub is inflated once per view. The callback fills a UserLocation from the saved
        // nearby city, with an empty address and 0.0 coordinates if there is none, and marks it
        // default only when it has an address.
        if (noDistrictLayout == null) {
            noDistrictLayout =
                requireView().findViewById<ViewStub>(R.id.no_district_layout).inflate() as TryDistrictLayout
            noDistrictLayout!!.tryLocation = {
                val userLocation = UserLocation()
                val cityInfo = LoginStateHelper.getNearByCity()
                userLocation.address = cityInfo?.run { name } ?: ""
                userLocation.setLatitude(cityInfo?.run { lat } ?: 0.0)
                userLocation.setLongitude(cityInfo?.run { lng } ?: 0.0)
                userLocation.defaultCity = if (userLocation.address.isNullOrEmpty()) 0 else 1

                if (!userLocation.address.isNullOrEmpty()) {
                    defaultCityShown = true
                    lastCityName = userLocation.address
                }
                defaultCityFlag = 0
                nearByItemBinder.setShowDistance(false)
                locationViewModel.location?.setValue(userLocation)
            }
            // Added to layoutArr so that showOnlyView can hide or show it along with the list.
            layoutArr.add(noDistrictLayout!!)
        }
        return noDistrictLayout!!
    }

    private fun getNoNetworkLayout(): View {
        if (noNetworkLayout == null) {
            // Inflated when first needed; its retry text calls onClick, which leads to
            // onNetworkRetryClick.
            noNetworkLayout = requireView().findViewById<ViewStub>(R.id.no_network_layout).inflate()
            noNetworkLayout!!.findViewById<View>(R.id.tv_no_network)?.let {
                it.setOnClickListener(this)
            }
            layoutArr.add(noNetworkLayout!!)
        }
        return noNetworkLayout!!
    }

    /**
     * Every FeedItem is drawn by a single NearByItemBinder, kept in a field so the location
     * handlers can switch distance display on and off.
     */
    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        nearByItemBinder = NearByItemBinder()
        adapter.register(FeedItem::class.java, nearByItemBinder)
        val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        recyclerView.setAdapter(adapter)
    }

    private fun initViews() {
        requireView().findViewById<AppCompatTextView>(R.id.location_change_tv).setOnClickListener(
            LocationChangeClickListener(this@NearByFragment))
        feeds = ArrayList()
        val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        layoutArr = mutableListOf(recyclerView)
        // feedManager takes the page source id and the cursor, which is still null at this point;
        // loadFeeds sets the real parameters before each load.
        feedManager = FeedManager(getPageSourceId(), nextPage)
    }

    private fun initRecyclerLayout() {
        val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        // Two columns; predictive item animations are turned off for this grid.
        recyclerView.setLayoutManager(object : GridLayoutManager(recyclerView.context, 2) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        })
        layoutManager = recyclerView.getLayoutManager() as GridLayoutManager
        recyclerView.addItemDecoration(DecorationUtils.gridDecoration())

        // Pull-to-refresh and the load-more footer both go through loadFeeds, so both share its
        // single in-flight guard.
        recyclerView.setOnActionListener(object : MxRecyclerView.RefreshActionListener {
            override fun onLoadMore() {
                loadFeeds(true)
            }

            override fun onRefresh() {
                loadFeeds(false)
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is reported only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleItems(true)
                }
            }
        })
    }

    /**
     * With isScroll false, the whole visible range is reported. With isScroll true, only rows
     * outside the last reported range are. Example: old range 0..5, new 4..9 gives 6..9; new 8..13
     * gives 8..13; old 10..15, new 6..11 gives 6..9. A range that only shrinks reports nothing.
     */
    fun trackVisibleItems(isScroll: Boolean) {
        if (!isAdded) return
        val firstVisiblePosition: Int = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val lastVisiblePosition: Int = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            val oldFirstPosition = trackFirstPosition
            val oldLastPosition = trackLastPosition
            // The stored range is updated before reporting, so the next scroll is compared against
            // this one.
            trackFirstPosition = firstVisiblePosition;trackLastPosition = lastVisiblePosition
            if (!isScroll) {
                Logger.d("NearByFragment", "trackItems0")
                trackItems(firstVisiblePosition, lastVisiblePosition)
            } else {
                if (lastVisiblePosition > oldLastPosition) {
                    if (firstVisiblePosition > oldLastPosition) {
                        //向下滚动，新曝光
                        Logger.d("NearByFragment", "trackItems1")
                        trackItems(firstVisiblePosition, lastVisiblePosition)
                    } else {
                        //向下滚动，首尾相连
                        Logger.d("NearByFragment", "trackItems2")
                        trackItems(oldLastPosition + 1, lastVisiblePosition)
                    }
                } else if (firstVisiblePosition < oldFirstPosition) {
                    if (lastVisiblePosition < oldFirstPosition) {
                        //向上滚动，新曝光
                        Logger.d("NearByFragment", "trackItems3")
                        trackItems(firstVisiblePosition, lastVisiblePosition)
                    } else {
                        //向上滚动，尾首相连
                        Logger.d("NearByFragment", "trackItems4")
                        trackItems(firstVisiblePosition, oldFirstPosition - 1)
                    }
                }
            }
            Logger.d(
                "NearByFragment",
                "trackItemsFirst=${trackFirstPosition},last=${trackLastPosition}"
            )
        }
    }

    private fun trackItems(startPosition: Int, endPosition: Int) {
        // The same list is reused and cleared for each report, so each JSON payload holds only
        // this call's range.
        trackItemList = if (trackItemList.isNullOrEmpty()) ArrayList() else {
            trackItemList?.clear();trackItemList
        }
        // The range is inclusive at both ends and is checked against the adapter's current size,
        // so stale positions from the detail screen are skipped.
        for (i in startPosition..endPosition) {
            if (i < adapter.items.size && i >= 0) {
                if (adapter.items[i] is FeedItem) {
                    val item = adapter.items[i] as FeedItem
                    Logger.d("NearByFragment", "trackItemsRange=${i}")
                    trackItemList?.add(
                        FeedTrackItem(
                            item.id,
                            item.stringType,
                            item.requestId,
                            item.publisher?.id, item.attachContent, i
                        )
                    )
                } else {
                    // non-feed items are not counted in the tracked range
                    trackLastPosition--
                }
            }
        }
        // Nothing is sent when no FeedItem fell inside the range.
        if (trackItemList.isNullOrEmpty()) return
        // Each item becomes a JSON entry with id, type, request id, publisher id, attached content
        // and adapter position, all sent in one report.
        val jsonArr = Gson().toJson(trackItemList)
        EventReporter.trackFeedsShown(jsonArr, getPageSourceId(), fromStack())
    }

    private fun initViewModel() {
        // Scoped to this fragment. The observer follows the view lifecycle, so it stops with the
        // view and is added again when a new view is created.
        locationViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LocationViewModel::class.java)
        locationViewModel.location?.observe(viewLifecycleOwner, object : Observer<UserLocation> {
            override fun onChanged(userLocation: UserLocation) {
                showLocation(userLocation)
            }
        })
    }

    private fun openCityLocation() {
        val activity = activity ?: return
        // Without a known location, an empty UserLocation is used; a missing address is taken from
        // the label, so the picker opens on the city the user sees.
        val originLocation = locationViewModel.location?.value ?: UserLocation()
        originLocation.run {
            if (address.isNullOrEmpty()) {
                val completeAddress = requireView().findViewById<AppCompatTextView>(R.id.location_tv)
                address = completeAddress.text.toString()
            }
        }
        CityLocationActivity.start(activity, originLocation, currentCity, usingCurrentCity, fromStack())
    }

    // loads only on the first resume
    private fun lazyLoad() {
        // A pending refusal returns before firstLoad is cleared, so a later resume tries again
        // once the flag changes.
        if (!firstLoad || permissionPending) return
        firstLoad = false
        activity?.let {
            // Without the permission, the refresh spinner starts and the load waits for the
            // permission result; with it, the current location is fetched and passed to
            // handleLocationUpdate.
            if (!LocationPermissionHelper.hasPermission(it)) {
                requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).startRefresh()
                checkLocationPermission(false);return
            }
            requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).startRefresh();
            locationPermissionHelper.fetchLocation(it) { location, _ ->
                handleLocationUpdate(location)
            }
        }
    }

    /**
     * While offline, a notice is shown and a monitor is registered that refreshes once the network
     * returns; when online, a refresh starts at once.
     */
    private fun onNetworkRetryClick() {
        context?.let {
            if (!NetworkMonitor.isNetworkAvailable(it)) {
                NetworkHelper.showNoNetwork(it)
                if (networkMonitor == null) {
                    networkMonitor = NetworkMonitor(it, NetworkChangeListener(it, this))
                }
                networkMonitor?.register()
            } else {
                loadFeeds(false)
            }
        }
    }

    private fun checkLocationPermission(openCityWindow: Boolean) {
        // Both paths end in handleLocationUpdate; the flag decides whether the result callback
        // also opens the city picker.
        needLocationCheck = openCityWindow
        locationPermissionHelper.requestPermission(this) { location, _ ->
            handleLocationUpdate(location)
        }
    }

    /**
     * A non-empty address becomes currentCity and pendingCityName. Only a location with
     * coordinates is set on the view model, which starts a reload through the observer.
     */
    private fun handleLocationUpdate(location: UserLocation) {
        nearByItemBinder.setShowDistance(true)
        val address = location.address
        if (!address.isNullOrEmpty()) {
            pendingCityName = address
            setCurrentCity(address, false, location)
        }
        if (location.coordinate().isNotEmpty()) {
            defaultCityFlag = 1
            locationViewModel.location?.setValue(location)
        }
    }

    private fun saveCurrentLocation(location: UserLocation) {
        EventReporter.trackCurrentLocation(location.getLatitude(), location.getLongitude(), location.address ?: "")
    }

    /**
     * Records the detected or fallback city. After this call, diffLocationEvent stops overwriting
     * currentCity, because usingCurrentCity stays true.
     */
    private fun setCurrentCity(city: String, default: Boolean, location: UserLocation?) {
        usingCurrentCity = true
        defaultCityShown = default
        currentCity = CityLocation.CurrentCityBean(
            city,
            location?.getLatitude() ?: "",
            location?.getLongitude() ?: ""
        )
    }

    /**
     * Any connectivity change while a network is available starts a refresh through loadFeeds,
     * whose guard drops it if a load is already running.
     */
    private class NetworkChangeListener(
        private val context: Context,
        private val fragment: NearByFragment
    ) : NetworkMonitor.NetworkListener {
        override fun onNetworkChanged(previous: Pair<Int, Boolean>, current: Pair<Int, Boolean>) {
            if (NetworkMonitor.isNetworkAvailable(context)) {
                fragment.loadFeeds(false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper calls back with a location and a from-cache flag. A cached result only
        // redraws the list. A fresh result can open the picker, is reported, and then goes through
        // handleLocationUpdate.
        activity?.let {
            locationPermissionHelper.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                it,
                fromStack(),
                { location, fromCache ->
                    if (fromCache) {
                        adapter.notifyDataSetChanged()
                    } else {
                        if (needLocationCheck) {
                            openCityLocation()
                        }
                        saveCurrentLocation(location)
                        handleLocationUpdate(location)
                    }
                },
                {
                    // Runs on the helper's second callback, and from then on lazyLoad returns
                    // early.
                    permissionPending = true
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LocationPermissionHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun loadFeeds(moreLoad: Boolean) {
        // Skips the call if a load is already running or the activity is gone; the flag is cleared
        // in both callbacks and in the no-more branch below.
        if (loading || !ActivityUtils.isAlive(activity)) return
        loading = true
        if (!moreLoad) {
            // A refresh restarts paging from the stored nearby cursor; a load-more keeps the
            // current nextPage.
            nextPage = LocationPermissionHelper.getNearByNext()
        } else {
            view?.findViewById<MxRecyclerView>(R.id.nearby_recycler_view)?.stopRefresh()
        }
        // A load-more with no further pages stops here after resetting the loading state and the
        // refresh controls.
        if (moreLoad && !hasMore) {
            loading = false
            val recyclerView = view?.findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
            recyclerView?.let {
                it.stopRefresh()
                it.setRefreshEnable(true)
            }
            return
        }
        // Location and cursor are passed in just before each load, so a location change between
        // loads is picked up.
        feedManager.setParams(locationViewModel.location?.value, nextPage)
        feedManager.load(moreLoad, object : FeedCallback {
            fun isAdapterEmpty(): Boolean {
                return adapter.itemCount <= 0
            }

            override fun onSucceed(list: FeedList?) {
                MainActivity.FeedTipHelper().dismiss()
                loading = false
                if (!ActivityUtils.isAlive(activity)) return
                requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).stopRefresh()
                // A null list on refresh shows the no-district view; a null list on load-more
                // changes nothing.
                if (list == null && !moreLoad) {
                    val noDistrict = getNoDistrictLayout()
                    showOnlyView(noDistrict)
                    EventReporter.trackEmptyResult(ValueFormatter.format(getPageSourceId()), "empty result")
                } else {
                    list?.let {
                        renderFeeds(moreLoad, list)
                    }
                }
            }

            override fun onFailed(code: Int, message: String?) {
                MainActivity.FeedTipHelper().dismiss()
                loading = false
                if (!ActivityUtils.isAlive(activity)) return
                val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
                recyclerView.let {
                    it.stopRefresh()
                    it.setRefreshEnable(true)
                }
                // Offline with an empty list shows the no-network view. An empty list after a
                // failed refresh shows no-district with the error message. Anything else keeps the
                // current items and shows a toast.
                if (!NetworkMonitor.isNetworkAvailable(activity) && isAdapterEmpty()) {
                    val noNetwork = getNoNetworkLayout()
                    showOnlyView(noNetwork)
                    EventReporter.trackNoNetworkShown(ValueFormatter.format(getPageSourceId()))
                } else if (!moreLoad && isAdapterEmpty()) {
                    val noDistrict = getNoDistrictLayout()
                    showOnlyView(noDistrict)
                    EventReporter.trackEmptyResult(ValueFormatter.format(getPageSourceId()), message)
                } else {
                    Toast.makeText(context, getString(R.string.load_error), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    /**
     * Compares by identity across the list and any inflated stub views: the given view becomes
     * VISIBLE and the rest GONE. Passing null hides all of them.
     */
    private fun showOnlyView(showView: View?) {
        layoutArr.forEach { it.visibility = if (it === showView) View.VISIBLE else View.GONE }
        if(showView === noDistrictLayout){
            trackLocationView()
        }
    }

    /**
     * Routes the retry text and the location label by view id.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_no_network) {
            onNetworkRetryClick()
        } else if (v?.id == R.id.location_change_tv) {
            onLocationChangeClick()
        }
    }

    /**
     * Reports the label text, the default-city flag and the current coordinates, with "" for each
     * coordinate when there is no location.
     */
    private fun trackLocationView(){
        val locationView = requireView().findViewById<AppCompatTextView>(R.id.location_tv)
        val address = if (locationView!!.text.isNullOrEmpty()) "" else locationView.text.toString()
        val location = locationViewModel.location?.value
        val defaultCity = defaultCityFlag
        val latitude = location?.getLatitude() ?: ""
        val longitude = location?.getLongitude() ?: ""
        EventReporter.trackNoDistrictShown(defaultCity, address, latitude, longitude)
    }

    /**
     * Updates the address label and the default marker, then shows the list. It reloads unless
     * there are no coordinates and the label reads "current position".
     */
    private fun showLocation(location: UserLocation) {
        val address = location.address
        val locationView = requireView().findViewById<AppCompatTextView>(R.id.location_tv)
        if (!address.isNullOrEmpty()) {
            locationView!!.setText(location.address)
        } else {
            locationView!!.setText("current position")
        }
        val defaultView = requireView().findViewById<TextView>(R.id.location_default_tv)
        defaultView!!.visibility = if (location.defaultCity == 1) View.VISIBLE else View.INVISIBLE
        val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
        showOnlyView(recyclerView)
        // This empty branch leaves the list as it is until a real location arrives.
        if (location.coordinate().isEmpty()
            && locationView.text == "current position"
        ) {
            // no location
        } else {
            loading = false
            hasMore = false
            // Setting loading to false lets the loadFeeds call below get past its guard while an
            // older request may still be running. The request cancelled here reports nothing, so
            // no error of its own can show.
            feedManager.cancel()
            loadFeeds(false)
        }
    }

    /**
     * On the first result, an empty label is filled from the server's city. When that city is
     * present, it is marked as the default through setCurrentCity and lastCityName.
     */
    private fun renderFeeds(moreLoad: Boolean, result: FeedList) {
        val locationView = requireView().findViewById<AppCompatTextView>(R.id.location_tv)
        if (locationView!!.text.isEmpty()) {
            val city = result.city
            val defaultView = requireView().findViewById<TextView>(R.id.location_default_tv)
            if (!city.isNullOrEmpty()) {
                locationView.setText(result.city)
                defaultView!!.visibility = View.VISIBLE
                setCurrentCity(
                    result.city,
                    true,
                    locationViewModel.location?.value
                )
                lastCityName = result.city
                nearByItemBinder.setShowDistance(true)
            } else {
                locationView.setText("current position")
                defaultView!!.visibility = View.INVISIBLE
            }
        }
        // An empty next cursor means no more pages, which turns off load-more.
        nextPage = result.next
        LocationPermissionHelper.setNearByNext(result.next)
        hasMore = result.next.isNotEmpty()
        val originData = adapter.items
        // Any load-more footer at the end of the adapter list is removed before new items are
        // added.
        if (!originData.isEmpty() && originData[originData.size - 1] is LoadMoreFooter) {
            val lastItemPos = originData.size - 1
            originData.removeAt(lastItemPos)
            adapter.notifyItemRemoved(lastItemPos)
        }
        requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).setLoadMoreEnable(hasMore)
        // A load-more appends only when the list already holds items and the result has some; the
        // inserted range runs from the old size to the new end of feeds.
        if (moreLoad) {
            val startIndex = feeds.size
            if (startIndex > 0 && result.feeds?.size ?: 0 > 0) {
                feeds.addAll(result.feeds)
                adapter.notifyItemRangeInserted(startIndex, feeds.size - startIndex)
            }
            requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view).setRefreshEnable(true)
        } else if (result.feeds?.size ?: 0 > 0) {
            val recyclerView = requireView().findViewById<MxRecyclerView>(R.id.nearby_recycler_view)
            showOnlyView(recyclerView)
            feeds.clear()
            feeds.addAll(result.feeds)
            // feeds is handed to the adapter itself, so the appends in the load-more branch go
            // into the list the adapter reads.
            adapter.setItems(feeds)
            adapter.notifyDataSetChanged()
            recyclerView!!.setRefreshEnable(true)
            recyclerView.scrollToPosition(0)

            // Waits 200 ms so the grid has laid out the new rows before the visible range is read
            // and reported.
            recyclerView.postDelayed({ trackVisibleItems(false) }, 200)
        } else {
            // A successful refresh with no feeds shows the no-district view.
            val noDistrict = getNoDistrictLayout()
            showOnlyView(noDistrict)
            EventReporter.trackEmptyResult(ValueFormatter.format(getPageSourceId()), "successEmptyList")
        }
    }

    /**
     * A fixed id passed to FeedManager, DetailParams and each report made here.
     */
    fun getPageSourceId(): Int {
        return 27
    }
}
