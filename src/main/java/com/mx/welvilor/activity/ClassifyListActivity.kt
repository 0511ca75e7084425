/*
 * Shows a single tab listing either the user's liked videos (videoType 1) or their downloads (any
 * other value). onCreate reads the tab titles and videoType, sets up the one-page pager, checks
 * storage permissions and, for liked videos, fetches counts. Results go out to the fragments as
 * EventBus events. Incoming UpdateTitleCommand events and the count response both rewrite the
 * first tab title. EventBus registration lasts from onCreate to onDestroy, and onResume/onPause
 * time each visit for an analytics event.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.fragment.MyDownloadFragment
import com.mx.welvilor.fragment.MyLikeFragment
import com.mx.welvilor.fragment.PermissionEvents
import com.mx.welvilor.fragment.TabEvents
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.module.LikeCount
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.r.m.ApiManager
import com.mx.welvilor.u.PermissionHelper
import com.next.innovation.takatak.R
import androidx.fragment.app.FragmentPagerAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.util.Arrays

class ClassifyListActivity : ActivityBase() {

    /**
     * Runs on the main thread and receives events only while registered, between onCreate and
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: UpdateTitleCommand) {
        command.execute(this)
    }

    // Puts the given video count into the title of the first tab.
    class UpdateTitleCommand(integer: Int?, private val count: Int?) : Command<ClassifyListActivity> {
        /**
         * post does not touch the activity; execute runs later, when the dispatcher hands the
         * activity in.
         */
        override fun post() {
            CommandDispatcher.dispatch(this)
        }

        override fun execute(context: ClassifyListActivity) {
            // A count of 0 or below gives the bare title; a count of 12 gives "VIDEOS (12)".
            if (count!! > 0) {
                context.channels[0] = "VIDEOS ($count)"
            } else {
                context.channels[0] = "VIDEOS"
            }
            // Arrays.asList returns a list backed by channels, so later writes to channels also
            // show through mDataList.
            context.mDataList = Arrays.asList(*context.channels)
            context.commonNavigator?.notifyDataSetChanged()
        }

    }

    /**
     * Tab titles loaded in onCreate; index 0 is rewritten whenever a video count arrives.
     */
    private lateinit var channels: Array<String>
    private var mDataList: MutableList<String>? = null
    /**
     * 1 means liked videos; any other value means downloads. Defaults to 2 when the extra is
     * absent.
     */
    private var videoType: Int = 0
    private var commonNavigator: CommonNavigator? = null
    /**
     * elapsedRealtime taken at the last onResume, or 0 when no visit is being timed.
     */
    private var startTime: Long = 0

    companion object {
        fun start(activity: Activity, videoType: Int) {
            val intent = Intent(activity, ClassifyListActivity::class.java)
            intent.putExtra("videoType", videoType)
            // CLEAR_TOP removes activities above an existing instance, and SINGLE_TOP delivers the
            // intent to that instance instead of creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        }

        /**
         * Requested together under request code 1, which onRequestPermissionsResult matches.
         */
        private val STORAGE_PERMISSIONS =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Only videoType decides which fragment fills the single page; position is ignored.
            return if (videoType == 1) {
                MyLikeFragment.newInstance(5)
            } else {
                MyDownloadFragment.newInstance(5)
            }
        }

        override fun getCount(): Int {
            // With exactly one page, channels[0] is the only title ever shown.
            return 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return channels[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classify_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        EventBus.getDefault().register(this)

        channels = resources.getStringArray(R.array.array_format_type)
        Arrays.asList(*channels)


        // Read only here, so a later intent delivered to this instance does not change the list
        // type.
        videoType = intent.getIntExtra("videoType", 2)
        title = if (videoType == 1) {
            getString(R.string.my_liked)
        } else {
            getString(R.string.my_downloads)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> finish() }
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1

        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager)

        // Each outcome posts isFirstLoad and then clears it, so only the first PermissionEvent
        // carries true. A denial here also goes through handlePermissionDenied.
        PermissionHelper.checkPermissions(this, STORAGE_PERMISSIONS, false, 1,
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    PermissionEvents.PermissionEvent(isFirstLoad, true).post()
                    isFirstLoad = false
                }

                override fun onDenied(permissions: Array<String>) {
                    PermissionHelper.handlePermissionDenied(this@ClassifyListActivity)
                    PermissionEvents.PermissionEvent(isFirstLoad, false).post()
                    isFirstLoad = false
                }
            })

        // Counts are fetched only for the liked list, matching the info menu shown only there.
        if (videoType == 1) {
            requestCount()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (videoType == 1) {
            menuInflater.inflate(R.menu.menu_info_items, menu)
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        commonNavigator = null

        // Cancels a count request that is still in flight and resets the guard.
        if (isLoading) {
            call?.cancel()
            isLoading = false
        }
    }

    override fun onForeground() {
        super.onForeground()

        // Repeats the check with the flag set to true. Unlike onCreate and
        // onRequestPermissionsResult, a denial here skips handlePermissionDenied.
        PermissionHelper.checkPermissions(this, STORAGE_PERMISSIONS, true, 1,
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    PermissionEvents.PermissionEvent(isFirstLoad, true).post()
                    isFirstLoad = false
                }

                override fun onDenied(permissions: Array<String>) {
                    PermissionEvents.PermissionEvent(isFirstLoad, false).post()
                    isFirstLoad = false
                }
            })
    }

    override fun onForegroundRefresh() {
        super.onForegroundRefresh()

        if (videoType == 1) {
            val currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem
            // The event id is the pager index plus 4; with one page, index 0 gives 4.
            TabEvents.TabPositionEvent(currentItem + 4).post()
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.nav_info -> {
                AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme).also {
                    it.setMessage(R.string.my_like_info)
                    it.setPositiveButton(R.string.got_it, DismissClickListener)
                }.create().let {
                    // Taps outside do not close the dialog, so the user closes it with the got_it
                    // button.
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stops count requests from overlapping. Cleared on success, on failure or in onDestroy.
     */
    private var isLoading = false
    /**
     * Stays true until the first permission outcome is posted.
     */
    private var isFirstLoad = true

    private var call: Call<LikeCount>? = null

    private fun requestCount() {
        if (isLoading) {
            return
        }
        isLoading = true
        // with runs enqueue and then returns the call itself, so onDestroy can cancel it later.
        call = with(ApiManager.getInstance().requestLikeCount()) {
            enqueue(object : ApiCallback<LikeCount>() {
                override fun onSucceed(data: LikeCount?) {
                    isLoading = false
                    // A null body clears the guard but leaves the titles and tab counts unchanged.
                    val result = data ?: return
                    channels[0] = if (result.shortv == 0) {
                        "VIDEOS"
                    } else {
                        "VIDEOS (${result.shortv})"
                    }
                    mDataList = Arrays.asList(*channels)
                    commonNavigator?.notifyDataSetChanged()

                    // Sends the shortv, pic and gif counts to tabs 5, 6 and 4 in that order.
                    TabEvents.TabCountEvent(5, result.shortv).post()
                    TabEvents.TabCountEvent(6, result.pic).post()
                    TabEvents.TabCountEvent(4, result.gif).post()
                }

                override fun onFailed(code: Int, errMsg: String?) {
                    isLoading = false
                }
            })
            this
        }
    }

    override fun onPause() {
        super.onPause()
        // startTime is reset before use, so a pause without a new resume reports nothing. For
        // example, resuming at 10000 and pausing at 13500 reports a duration of 3500 ms.
        // Non-positive durations and durations beyond Int.MAX_VALUE are dropped.
        val currentTime = startTime
        startTime = 0L

        val duration = (SystemClock.elapsedRealtime() - currentTime)
        if (currentTime > 0 && duration > 0 && duration <= Int.MAX_VALUE) {
            val tabType = if (videoType == 1) "MyLike" else "MyDownload"

            val event = AnalyticsEvent.create("screenViewed")
            event.setParameter("tabType", tabType)
            event.setParameter("duration", duration)
            event.post()
        }
    }

    override fun onResume() {
        super.onResume()
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 1, the code used by both checkPermissions calls, is handled. The outcome is
        // then posted the same way as in onCreate.
        if (requestCode == 1) {
            PermissionHelper.handlePermissionsResult(permissions, grantResults, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PermissionEvents.PermissionEvent(isFirstLoad, true).post()
                    isFirstLoad = false
                }

                override fun onDenied(permissions: Array<String>) {
                    PermissionHelper.handlePermissionDenied(this@ClassifyListActivity)
                    PermissionEvents.PermissionEvent(isFirstLoad, false).post()
                    isFirstLoad = false
                }
            })
        }
    }
}
