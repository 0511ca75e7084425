/*
 * Implements a city picker that receives a UserLocation and an optional located city through the
 * intent and shows a list whose first row is that located city, when it has a name. The city list
 * comes from a configured URL. It is fetched over HTTP, or read from a cached file with an
 * optional background refresh. The user picks a city from the list (viewMode 1) or from a search
 * that filters the loaded items (viewMode 2). A pick or a back press ends in
 * sendLocationAndFinish, which sends an UpdateLocationRequest only when the city changed. showView
 * keeps one entry of stateViews visible at a time, and hasCurrentCity is the offset of the
 * located-city row in cityItems.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.app.main.activity.CityListCallback
import core.app.main.activity.CityListObserver
import core.app.main.activity.CityMatchComparator
import core.app.main.activity.LocalCityListLoader
import core.app.main.activity.NetworkStateCallback
import core.app.main.activity.SearchActionListener
import core.app.main.activity.SearchFocusListener
import core.app.main.activity.SearchTextWatcher
import core.app.main.activity.SideBarLetterListener
import core.app.main.adapter.city.CityAdapter
import core.app.main.adapter.city.CityItemDecoration
import core.app.main.binder.CityBinder
import core.app.main.binder.CurrentCityBinder
import core.app.main.binder.CurrentPositionBinder
import core.app.main.callback.OnCityClickListener
import core.app.main.databinding.ActivityCityLocationBinding
import app.base.core.helper.TaskExecutor
import com.mx.welvilor.network.NetworkHelper
import com.mx.welvilor.network.NetworkMonitor
import core.app.main.request.UpdateLocationRequest
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.network.HttpClient
import core.tracking.event.report.EventTracker
import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.CityLocation
import com.next.innovation.takatak.R
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.json.JSONObject
import me.drakeet.multitype.MultiTypeAdapter

class CityLocationActivity : ActivityBase(), OnCityClickListener, View.OnClickListener {

    companion object {
        const val defaultIndex = 0 //默认位置
        const val CITY_LIST_FILE = "city_list.json"

        /** Opens the picker on [location]; [currentCity] is the located city shown first. */
        fun start(activity: Activity, location: UserLocation, currentCity: CityLocation.CurrentCityBean?,
                  isCurrent: Boolean, fromStack: FromStack?) {
            // These extra keys must match the ones read in onCreate.
            val intent = Intent(activity, CityLocationActivity::class.java)
            intent.putExtra("location", location)
            intent.putExtra("isCurrent", isCurrent)
            intent.putExtra("currentLocation", currentCity)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }

        /**
         * Replaces cityItems with the parsed "list" array and keeps the located city first, so the
         * hasCurrentCity offset stays valid. It switches to the list view only in list mode, so an
         * open search is not hidden. A missing or empty array shows the no-network view instead.
         */
        fun CityLocationActivity.handleCityListResponse(response: JSONObject) {
            val cities = CityLocation.fromJson(response.optJSONArray("list"))
            if (!cities.isNullOrEmpty()) {
                if (viewMode == 1) {
                    showListView()
                }
                cityItems.apply {
                    clear()
                    if (hasCurrentCity == 1) {
                        add(currentCity)
                    }
                    addAll(cities)
                }
                cityAdapter.apply {
                    items = cityItems
                    rebuildIndex()
                    notifyDataSetChanged()
                }
            } else {
                showErrorView()
            }

        }
    }

    internal lateinit var binding: ActivityCityLocationBinding
    private lateinit var userLocation: UserLocation   //传递过来的位置
    private var currentAddress: String? = null   //传递过来的位置
    private var isCurrentLocation = false

    private var currentCity: CityLocation.CurrentCityBean? = null //当前定位的城市

    // 状态视图
    private var noNetworkView: View? = null
    private var noResultView: View? = null
    private var locationRequest: NetworkMonitor? = null
    /**
     * Either 1 or 0: the number of leading CurrentCityBean entries in cityItems. filterCities
     * skips that many items, and setMode compares itemCount against it to tell whether any real
     * city has loaded.
     */
    private var hasCurrentCity = 1
    /**
     * 1 means list mode and 2 means search mode. onCityClick tracks the selection mode from it,
     * and reloadIfListMode only reloads in mode 1.
     */
    internal var viewMode = 1
    /**
     * Starts with three views. The no-result and no-network views are appended when they are first
     * inflated, so showView hides them as well.
     */
    private lateinit var stateViews: MutableList<View>

    //城市列表适配器
    internal lateinit var cityAdapter: CityAdapter
    private lateinit var cityItemDecoration: CityItemDecoration
    /**
     * Holds the optional CurrentCityBean at index 0, followed by CityBean entries.
     */
    private lateinit var cityItems: MutableList<Any?>
    /**
     * Guards loadCityList so it runs once per request; reloadIfListMode clears it so a retry can
     * load again, and other repeated calls return early.
     */
    private var cityListRequested = false

    //搜索城市适配器
    private lateinit var searchAdapter: MultiTypeAdapter
    private var searchKeyword: String? = null

    /**
     * Set to the URL read on each loadCityList attempt, including an empty one.
     */
    internal var cityListUrl: String? = null
    override fun pageFrom(): From {
        return From.create("changeLocation")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCityLocationBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        intent.apply {
            // A missing extra falls back to an empty UserLocation. The original address is saved
            // so that sendLocationAndFinish can skip the update when the user keeps the same city.
            userLocation = getParcelableExtra("location") ?: UserLocation()
            currentAddress = userLocation.address
            isCurrentLocation = getBooleanExtra("isCurrent", false)
            currentCity = getParcelableExtra("currentLocation")
        }
        binding.toolBar.apply {
            title = getString(R.string.title_change_location)
            setSupportActionBar(this)
            setNavigationOnClickListener { onBackPressed() }
        }
        cityItems = mutableListOf()
        // For example, a null currentCity or an empty city name gives 0, so the list has no
        // located-city row.
        hasCurrentCity = if (currentCity?.city?.isNotEmpty() == true) 1 else 0

        cityAdapter = CityAdapter(hasCurrentCity)
        cityAdapter.apply {
            if (hasCurrentCity == 1) {
                cityItems.add(currentCity)
                // The literal "current position" selects CurrentPositionBinder; any other name
                // selects CurrentCityBinder. Only one binder is registered for CurrentCityBean.
                if (currentCity?.city == "current position") {
                    //插入自定义布局
                    val currentCityBeanViewBinder = CurrentPositionBinder(
                            firstItem = currentCity,
                            cityActivity = this@CityLocationActivity,
                    )
                    register(CityLocation.CurrentCityBean::class.java, currentCityBeanViewBinder)
                } else {
                    val currentCityBeanViewBinder = CurrentCityBinder(firstItem = currentCity,
                            cityActivity = this@CityLocationActivity)
                    register(CityLocation.CurrentCityBean::class.java, currentCityBeanViewBinder)
                }
            }
            // The main list gets a CityBinder built with false, while the search list below gets
            // one built with true. Both report clicks to this activity.
            val cityBeanViewBinder = CityBinder(
                    false,
                    this@CityLocationActivity,
                    this@CityLocationActivity
            )
            register(CityLocation.CityBean::class.java, cityBeanViewBinder)
        }
        cityItemDecoration = CityItemDecoration(cityAdapter)
        cityAdapter.registerAdapterDataObserver(CityListObserver(this))
        binding.cityRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@CityLocationActivity, RecyclerView.VERTICAL, false)
            adapter = cityAdapter
            addItemDecoration(cityItemDecoration)
        }

        binding.sidebar.setOnTouchingLetterChangedListener(SideBarLetterListener(this))
        searchAdapter = MultiTypeAdapter()
        val cityBeanViewBinder = CityBinder(
                true,
                this@CityLocationActivity,
                this@CityLocationActivity
        )
        searchAdapter.register(CityLocation.CityBean::class.java, cityBeanViewBinder)
        binding.searchRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@CityLocationActivity, RecyclerView.VERTICAL, false)
            adapter = searchAdapter
        }
        binding.searchEt.apply {
            clearFocus()
            setOnEditorActionListener(SearchActionListener(this@CityLocationActivity))
            onFocusChangeListener = SearchFocusListener(this@CityLocationActivity)
        }
        binding.ivClear.setOnClickListener(this)
        binding.searchEt.addTextChangedListener(SearchTextWatcher(this))

        // The no-result and no-network views are not listed here because they are inflated lazily.
        stateViews = mutableListOf(binding.loadingLayout, binding.cityRecyclerView, binding.searchRecyclerView)
        loadCityList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the network monitor that the turn-on-internet button may have registered.
        locationRequest?.unregister()
        locationRequest = null
    }

    private fun sendLocationAndFinish() {
        AppUtils.hideKeyboard(this)
        val location = userLocation
        // Keeping the original city ends the screen without sending a request.
        if (location.cityEquals(currentAddress)) {
            finish()
            return
        }
        // defaultCity is 1 only when the screen was opened for the current location and the chosen
        // city matches the located one. For example, isCurrent true, located "Paris", picked
        // "Paris" gives 1; picking "Lyon" gives 0.
        location.defaultCity = if (isCurrentLocation && location.cityEquals(currentCity?.city)) 1 else 0
        UpdateLocationRequest(location).send()
        finish()
    }

    override fun onCityClick(city: CityLocation.CityBean, position: Int) {
        when (viewMode) {
            1 -> EventTracker.track("locationSelection", "mode", "list", "city", city.city, true)
            2 -> EventTracker.track("locationSelection", "mode", "search", "city", city.city, true)
        }
        // userLocation is updated before sendLocationAndFinish, which both compares it and sends
        // it.
        userLocation.resetCity(city.city, city.lat, city.lng, false)
        sendLocationAndFinish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clear -> {
                binding.searchEt.setText("")
                AppUtils.showKeyboard(this, binding.searchEt)
            }
            R.id.search_tv_cancel -> {
                setMode(1)
            }
            // When offline, this opens the settings screen and registers a NetworkMonitor,
            // creating it only once and reusing it on later taps. When already online, it retries
            // the load directly.
            R.id.btn_turn_on_internet -> {
                if (!AppUtils.isNetworkAvailable(this)) {
                    NetworkHelper.openSettings(this)
                    if (locationRequest == null) {
                        locationRequest = NetworkMonitor(this, NetworkStateCallback(this))
                    }
                    locationRequest?.register()
                } else {
                    reloadIfListMode()
                }
            }
            else -> {
            }
        }
    }

    /**
     * The cancel button is shown, and gets this activity as its listener, only in search mode. The
     * search text is cleared on each mode change.
     */
    internal fun setMode(mode: Int) {
        AppUtils.hideKeyboard(this)
        viewMode = mode
        binding.searchTvCancel.apply {
            visibility = if (mode == 2) View.VISIBLE else View.GONE
            setOnClickListener(if (mode == 2) this@CityLocationActivity else null)
        }
        binding.searchEt.let {
            it.setText("")
            if (viewMode == 2) {
                // Search mode needs either a network connection or at least one loaded city row.
                // List mode needs both. For example, with hasCurrentCity 1 and an itemCount of 1,
                // only the located city is present, so list mode shows the error view.
                if (AppUtils.isNetworkAvailable(this) || cityAdapter.itemCount > hasCurrentCity) {
                    showSearchResultView()
                } else {
                    showErrorView()
                }
            } else {
                it.clearFocus()
                if (AppUtils.isNetworkAvailable(this) && cityAdapter.itemCount > hasCurrentCity) {
                    showListView()
                } else {
                    showErrorView()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The location is sent and the screen finished only when hideKeyboard returns false.
        if (!AppUtils.hideKeyboard(this)) {
            sendLocationAndFinish()
        }
    }

    private fun showLoadingView() {
        showView(binding.loadingLayout)
    }

    private fun showSearchResultView() {
        showView(binding.searchRecyclerView)
    }

    private fun showListView() {
        showView(binding.cityRecyclerView)
    }

    internal fun showErrorView() {
        showView(ensureNoNetworkView())
    }

    /**
     * Sets the target to visible and every other state view to gone. The sidebar appears only with
     * the city list. The keyboard stays open for the search results and the no-result view, so the
     * user can keep typing. A null target hides every state view.
     */
    private fun showView(target: View?) {
        binding.sidebar.visibility = if (target == binding.cityRecyclerView) View.VISIBLE else View.GONE
        stateViews.forEach {
            it.visibility = if (it == target) View.VISIBLE else View.GONE
        }
        if (target != binding.searchRecyclerView && target != noResultView) {
            AppUtils.hideKeyboard(this)
        }
    }

    /**
     * Inflates the no-result layout and sets its subtitle on the first call only, then registers
     * it with stateViews.
     */
    private fun ensureNoResultView(): View? {
        if (noResultView == null) {
            noResultView = binding.noDataLayout.inflate()
            noResultView?.findViewById<TextView>(R.id.subtitle)?.setText(R.string.no_results)
            stateViews.add(noResultView!!)
        }
        return noResultView
    }

    /**
     * Inflates the no-network layout on the first call and wires its button to onClick, which
     * retries or opens settings.
     */
    private fun ensureNoNetworkView(): View? {
        if (noNetworkView == null) {
            noNetworkView = binding.noNetworkLayout.inflate()
            noNetworkView?.findViewById<View>(R.id.btn_turn_on_internet)?.setOnClickListener(this)
            stateViews.add(noNetworkView!!)
        }
        return noNetworkView
    }

    /**
     * Runs at most once until reloadIfListMode resets the flag. An empty URL leaves the flag set,
     * so later calls return early until that reset.
     */
    private fun loadCityList() {
        if (cityListRequested) {
            return
        }
        cityListRequested = true
        val url = ConfigManager.getCityListUrl()
        cityListUrl = url
        if (url.isNullOrEmpty()) {
            showView(ensureNoResultView())
            return
        }
        AppUtils.hideKeyboard(this)
        showLoadingView()
        val lastFileName = AppUtils.getPrefString(App.instance, "key_city_list_json_file_name")
        // With no cached file name, or a name the current URL does not contain, the list is
        // fetched from the network and the local loader is skipped.
        if (lastFileName.isNullOrEmpty() || !url.contains(lastFileName)) {
            HttpClient.get(url, JSONObject::class.java, CityListCallback(this, true))
            return
        }
        val app = App.instance
        ConfigManager.loadConfig()
        // The refresh period in days. It is -1 when no config is available, which means the list
        // is never refreshed.
        val timeInterval = ConfigManager.config?.nearbyCityInterval ?: -1

        // -1 never refreshes and 0 always refreshes. Any other value refreshes when no save time
        // is stored, or when now falls outside [saveTime, saveTime + N days). For example, with a
        // save on day 10 and N = 3, day 12 is inside the period but day 13 is not, because the end
        // is exclusive.
        fun needUpdate() = when (timeInterval) {
            -1 -> {
                false
            }
            0 -> {
                true
            }
            else -> {
                var needFetch = true
                val currentZone = DateTimeZone.getDefault()
                if (currentZone != null) {
                    DateTimeZone.setDefault(currentZone)
                    val saveTime = AppUtils.getLong(app, "key_city_list_last_time", 0L)
                    if (saveTime > 0) {
                        val start = DateTime(saveTime)
                        val interval = Interval(start, start.plusDays(timeInterval))
                        needFetch = !interval.contains(DateTime.now(currentZone))
                    }
                }
                needFetch
            }
        }
        if (needUpdate()) {
            TaskExecutor.io().execute {
                // A false "city_countries" preference skips the background refresh.
                if (!AppUtils.getPrefBoolean(App.instance, "city_countries", true)) {
                    return@execute
                }
                // This refresh passes false to CityListCallback, unlike the first-load fetch
                // above, which passes true.
                HttpClient.get(url, JSONObject::class.java, CityListCallback(this, false))
            }
        }
        // The cached list is loaded in every case on this path, even while a refresh is running.
        TaskExecutor.io().execute(LocalCityListLoader(this))
    }

    /**
     * With no city rows loaded, the no-result view is shown. An empty or blank query returns
     * without changing the view.
     */
    internal fun filterCities(showNoResultForEmptyQuery: Boolean) {
        if (cityItems.size <= hasCurrentCity) {
            showView(ensureNoResultView())
            return
        }
        searchKeyword = binding.searchEt.text?.toString()?.lowercase(Locale.ENGLISH)?.trim().orEmpty()
        if (searchKeyword.isNullOrEmpty()) {
            return
        }
        //清除掉当前城市
        val cities = (cityItems.drop(hasCurrentCity) as MutableList<CityLocation.CityBean>).filter {
            it.city.lowercase(Locale.ENGLISH).contains(searchKeyword ?: return@filter false)
        }.sortedWith(CityMatchComparator(searchKeyword ?: ""))
        // With no matches and showNoResultForEmptyQuery false, the search view is still shown with
        // an empty list.
        if (cities.isEmpty() && showNoResultForEmptyQuery) {
            showView(ensureNoResultView())
            return
        }
        showSearchResultView()
        searchAdapter.apply {
            items = cities
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null when not in list mode, so callers can tell that nothing was reloaded. Otherwise
     * it clears the guard and loads again.
     */
    internal fun reloadIfListMode(): Unit? {
        if (viewMode != 1) {
            return null
        }
        cityListRequested = false
        loadCityList()
        return Unit
    }

}
