/*
 * Shows a user's follower and following lists as two swipeable pages under a tab indicator that is
 * redrawn when the follow count changes. onCreate reads the user id, name, starting tab and both
 * counts from the launch intent, and finishes at once when the id is missing or empty. It then
 * wires the ViewPager to a fragment adapter and binds the indicator navigator to the same pager.
 * followCounts holds the counts in the same order as pageTypes, and FollowStateEvent posts
 * received on the main thread adjust the following count. start builds the intent with exactly the
 * extra keys that onCreate reads.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.utils.StatusBarUtils
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.fragment.FollowingListFragment
import com.mx.welvilor.utils.CollectionUtils
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R
import androidx.fragment.app.FragmentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowingActivity : ActivityBase() {
    /**
     * Index 0 holds the follower count and index 1 the following count, matching pageTypes; being
     * lateinit, it is only set once the userId check in onCreate has passed.
     */
    lateinit var followCounts: LongArray
    lateinit var tabTitles: Array<String>
    var indicatorNavigator: CommonNavigator? = null

    var userId: String? = null
    var userName: String? = null
    var followType: Int? = null
    var followerCount: Long = 0L
    var followingCount: Long = 0L

    val pageTypes = arrayOf(
        "follower", "following"
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FollowStateEvent) {
        // A followState of 1 counts as a new follow and anything else as an unfollow, so a count
        // of 10 becomes 11 after a follow and returns to 10 after an unfollow.
        if (event.info.followState == 1) {
            followCounts[1] += 1
        } else {
            followCounts[1] -= 1
        }
        // The navigator is null until onCreate builds it, hence the safe call.
        indicatorNavigator?.notifyDataSetChanged()
    }

    override fun pageFrom(): From {
        return From.create("myFollowPage")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_following)

        // Registration happens before the userId check, and onDestroy unregisters in either case.
        EventBus.getDefault().register(this)
        userId = intent?.getStringExtra("userId")
        userName = intent?.getStringExtra("userName")
        if (userId.isNullOrEmpty()) {
            finish()
            return
        }

        // followType is the index of the page to open on, with 0 for the follower page when the
        // extra is absent.
        followType = intent?.getIntExtra("followType", 0)
        followerCount = intent?.getLongExtra("followerCount", 0L) ?: 0L
        followingCount = intent?.getLongExtra("followingCount", 0L) ?: 0L
        followCounts = longArrayOf(followerCount, followingCount)

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(FollowingNavigationClickListener(this))
        title = userName

        tabTitles = resources.getStringArray(R.array.array_following_type)

        findViewById<ViewPager>(R.id.view_pager).adapter = FollowingPagerAdapter(
            supportFragmentManager, userId, currentFromStack()
        )
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(FollowingPageChangeListener(this))

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        indicatorNavigator = CommonNavigator(this)
        indicatorNavigator!!.setAdjustMode(true)
        indicatorNavigator!!.setAdapter(FollowingIndicatorAdapter(this, statusBarHeight))
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = indicatorNavigator
        CollectionUtils.bindViewPager(findViewById(R.id.magic_indicator), findViewById(R.id.view_pager))
        // Jumps the pager to the requested page, for example followType 1 opens the following
        // list.
        findViewById<ViewPager>(R.id.view_pager).currentItem = followType!!
        // Only opening on the follower page sends the list-clicked analytics event, tagged with
        // the publisher id and the current from-stack.
        if (followType == 0) {
            val fromStack = currentFromStack()
            val event = AnalyticsEvent.create("followerListClicked")
            event.put("publisherID", userId)
            event.put("fromstack", fromStack?.toString())
            event.send(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Creates one page per pageTypes entry, and each page is a FollowingListFragment told which
     * list to load through its arguments.
     */
    inner class FollowingPagerAdapter(
        fragmentManager: FragmentManager,
        val userId: String?,
        val fromStack: FromStack?
    ) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return pageTypes.size
        }

        override fun getItem(position: Int): Fragment {
            val fragment = FollowingListFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            // Position 0 maps to "follower" and position 1 to "following".
            bundle.putString("following_type", pageTypes[position])
            // The bundle is attached before FromStack is added to it; setArguments keeps the same
            // bundle instance, so the added entry reaches the fragment.
            fragment.arguments = bundle
            FromStack.putToBundle(bundle, fromStack)
            return fragment
        }
    }

    companion object {
        @JvmStatic
        fun start(
            activity: Activity, userId: String?, userName: String?, followType: Int,
            followerCount: Long, followingCount: Long, fromStack: FromStack?
        ) {
            val intent = Intent(activity, FollowingActivity::class.java)
            intent.putExtra("userName", userName)
            intent.putExtra("userId", userId)
            intent.putExtra("followType", followType)
            intent.putExtra("followerCount", followerCount)
            intent.putExtra("followingCount", followingCount)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }
    }
}
