/*
 * Hosts the home screen's tab bar and its pager of feed pages, along with the toolbar entries
 * around them: the invite entry, the promotion banner, the live-room icon and the upload progress.
 * onCreate fixes the tab layout (two tabs, or three with Nearby) before onViewCreated builds the
 * pager adapter and indicator, and every later index lookup depends on that layout. Page changes
 * go through one page-change listener, which reports tab durations, updates the For You selection
 * flag and refreshes the promotion. EventBus and the login callback are registered in onCreateView
 * and released in onDestroyView. Invite handling runs from onResume, from EventBus and from login
 * success.
 */
package com.mx.welvilor.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.mx.welvilor.App as AppContextHolder
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.data.ActionCountApi
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.InviteApi
import com.mx.welvilor.network.LoginStateHelper
import com.mx.welvilor.data.UserSession
import com.mx.welvilor.dialog.EarnRewardDialog
import com.mx.welvilor.dp.DpTracker
import com.mx.welvilor.dp.WebLinksRouterActivity
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.h5.H5PageActivity
import com.mx.welvilor.home.TargetPageProvider
import com.mx.welvilor.listener.TabClickListener
import com.mx.welvilor.module.InviteInfo
import com.mx.welvilor.navigation.NavigationCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.DialogLifecycleObserver
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.FlagUtils
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.PreferenceUtils
import com.mx.welvilor.utils.ShareUtils
import com.mx.welvilor.utils.ViewTracker
import com.mx.welvilor.view.SwipeableViewPager
import com.mx.dalsano.anchor.LiveRoomsSource
import com.mx.dalsano.common.utils.LiveEventUtils
import com.mx.welvilor.module.LiveRoom
import com.mx.dalsano.user.AnchorListActivity
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.UserManager
import com.torvitec.monetize.v2.viewability.AdSlotListener
import com.torvitec.monetize.v2.viewability.FriendlyObstruction
import com.next.innovation.takatak.R
import java.io.File
import java.util.ArrayList
import com.mx.welvilor.view.TakatakViewPager
import com.mx.welvilor.view.UploadImageView
import net.lucode.hackware.magicindicator.MagicIndicator
import mx.live.home.anim.entry.LiveAnimationManager
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as the login callback, the navigation callback that hides or shows the top bar, and the
 * ad-slot listener that supplies friendly obstructions.
 */
class HomeFragment : BaseFragment(), ILoginCallback, NavigationCallback,
    AdSlotListener {
    /**
     * Delivered through EventBus to switchTabEvent, which calls execute with this fragment on the
     * main thread.
     */
    class TabSwitchTarget : Command<HomeFragment> {
        override fun execute(target: HomeFragment) {
        }
    }

    /** Posted by the feed pages when their videos come into view ([visible]) or leave it. */
    class VisibilityEvent(val visible: Boolean) {
        /**
         * Hands this event to CommandDispatcher rather than posting it on EventBus directly.
         */
        fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    /**
     * Behavior 1 is the androidx flag under which only the current page's fragment reaches RESUMED
     * and the other pages stay STARTED. Pages are built lazily by createTabFragment.
     */
    inner class HomePagerAdapter(
        fm: FragmentManager,
        private val stack: FromStack?
    ) :
        FragmentStatePagerAdapter(fm, 1) {
        /**
         * Follows tabTitles, so the count is 2 in following mode and 3 when Nearby is enabled.
         * onCreate must settle the titles before the adapter is created.
         */
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            // Every page gets the same FromStack that was passed when the adapter was built in
            // onViewCreated.
            return createTabFragment(position, this.stack)
        }
    }

    private var pagerAdapter: HomePagerAdapter? = null
    /**
     * Each accessor here looks its view up again on every read and throws through requireView()
     * when the fragment has no view. They are only usable between onViewCreated and onDestroyView.
     */
    private val view_pager get() = requireView().findViewById<TakatakViewPager>(R.id.view_pager)
    private val toolbar get() = requireView().findViewById<View>(R.id.toolbar)
    private val tools_iv get() = requireView().findViewById<View>(R.id.tools_iv)
    private val invite_iv get() = requireView().findViewById<View>(R.id.invite_iv)
    private val tab_magic_indicator get() = requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator)
    private val upload_rl get() = requireView().findViewById<View>(R.id.upload_rl)
    private val promotion_iv get() = requireView().findViewById<ImageView>(R.id.promotion_iv)
    private val iv_live get() = requireView().findViewById<View>(R.id.iv_live)
    private val iv_live_animator get() = requireView().findViewById<View>(R.id.iv_live_animator)
    private val promotion_close get() = requireView().findViewById<View>(R.id.promotion_close)
    private val upload_iv get() = requireView().findViewById<UploadImageView>(R.id.upload_iv)
    private val upload_tv get() = requireView().findViewById<TextView>(R.id.upload_tv)
    private val invite_guide_desc get() = requireView().findViewById<TextView>(R.id.invite_guide_desc)
    /**
     * Holds whether the For You page is current. updateSwipeState writes it and isTabSelected
     * reads it.
     */
    private var tabSelected = false
    private var guideAnimator: ObjectAnimator? = null
    private var currentTitle: String? = null
    /**
     * Filled in onViewCreated before the adapter exists, so NearByFragment receives the final
     * value when its page is first built.
     */
    private var toolbarHeight = 0
    /**
     * In following mode this index is never consulted, because createTabFragment and
     * updateFragmentVisibility branch on followingMode first.
     */
    private var nearbyTabIndex = 0
    /**
     * Indexes the Following/Follow tab, not For You: it is 0 with two tabs and 1 with three. The
     * badge logic and FollowingFragment placement key off it.
     */
    var trendingTabIndex = 0
        private set
    private var uploadShown = false
    /**
     * Page selected at start-up and by backToFeed and resetFeedScroll. It is 1 with two tabs and 2
     * with three.
     */
    private var forYouTabIndex = 1
    private var followingMode = true
    private var firstResume = true
    /**
     * These strings are also the match keys in getTabKey, so changing a title here without
     * changing that mapping turns its report key into "".
     */
    private var tabTitles = arrayOf("Following", "For You")
    /**
     * Reads the toolbar from the current view, which is null once the view is gone. lazy runs once
     * per instance, so after the clear() in onDestroy the list stays empty and is not rebuilt.
     */
    private val friendlyObstructions: ArrayList<FriendlyObstruction> by lazy {
        val result = ArrayList<FriendlyObstruction>()
        result.add(FriendlyObstruction(view?.findViewById(R.id.toolbar), "OTHER", "toolbar"))
        result
    }
    /**
     * Ignores the delivered list and re-reads LiveRoomsSource. It is one shared instance so onDestroyView can
     * hand the same object back to getLiveRooms().
     */
    private val liveRoomsObserver = object : Observer<List<LiveRoom>> {
        override fun onChanged(liveRooms: List<LiveRoom>) {
            updateLiveEntry()
        }
    }

    /**
     * Hiding the toolbar also locks pager swiping and cancels the invite guide animation.
     * showTopBar undoes both.
     */
    override fun hideTopBar() {
        toolbar.visibility = View.GONE
        view_pager.setDisableScroll(true)
        hideInviteGuide()
    }

    /**
     * The transition is started before the visibility change so the toolbar's reappearance is
     * animated over 800 ms. Only the toolbar is targeted, so sibling views change without
     * animation.
     */
    override fun showTopBar() {
        if (view is ViewGroup) {
            val transition: Transition = AutoTransition()
            transition.setDuration(800)
            transition.addTarget(toolbar)
            TransitionManager.beginDelayedTransition(
                view as ViewGroup,
                transition
            )
        }
        toolbar.visibility = View.VISIBLE
        view_pager.setDisableScroll(false)
        showInviteGuide()
    }

    /**
     * The friendly-obstruction list is emptied so the ad viewability layer no longer receives the
     * toolbar after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        friendlyObstructions.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the pager and indicator built in onViewCreated already see
        // three tabs: 0 Nearby, 1 Follow, 2 For You.
        if (LoginStateHelper.isNearbyEnabled()) {
            nearbyTabIndex = 0
            trendingTabIndex = 1
            forYouTabIndex = 2
            tabTitles = arrayOf("Nearby", "Follow", "For You")
            followingMode = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adds a DialogLifecycleObserver to the fragment lifecycle, passing this fragment's child
        // FragmentManager, its FromStack and the label "trending".
        lifecycle.addObserver(DialogLifecycleObserver(activity, childFragmentManager, fromStack(), "trending"))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled. A grant is forwarded to ShareUtils, and a denial shows
        // the storage permission dialog with this fragment's FromStack.
        if (requestCode == 1) {
            PermissionsUtil.onRequestPermissionsResult(
                permissions,
                grantResults,
                object : PermissionsUtil.ResultCallback {
                    override fun onGranted() {
                        ShareUtils.onStoragePermissionGranted(activity)
                    }

                    override fun onDenied(permissions: Array<String>) {
                        PermissionsUtil.showStorageDialog(
                            activity,
                            fromStack(),
                            null
                        )
                    }
                })
        }
    }

    /**
     * Picks the page for an index. In following mode, index 0 is FollowingFragment and every other
     * index is FeedFragment(1). With Nearby enabled, 0 is NearByFragment with the toolbar height,
     * 1 is FollowingFragment and 2 is FeedFragment.
     */
    private fun createTabFragment(index: Int, stack: FromStack?): Fragment {
        return if (followingMode) {
            if (index == trendingTabIndex) FollowingFragment.newInstance(
                0,
                stack
            ) else FeedFragment.newInstance(1, stack)
        } else {
            if (index == nearbyTabIndex) NearByFragment.newInstance(
                toolbarHeight,
                stack
            ) else if (index == trendingTabIndex) FollowingFragment.newInstance(
                0,
                stack
            ) else FeedFragment.newInstance(1, stack)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this)
        // Unregistered in onDestroyView.
        UserManager.registerLoginCallback(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires the toolbar's parent in fragment_home to be a RelativeLayout,
        // otherwise it throws ClassCastException.
        val params = toolbar.layoutParams as RelativeLayout.LayoutParams
        // With a translucent status bar, the toolbar is pushed down by the status bar height, with
        // dp2px(24f) passed as the second argument. Otherwise it sits at the top.
        if (ActivityUtils.hasTranslucentStatusBar()) params.topMargin =
            ActivityUtils.getStatusBarHeight(
                AppContextHolder.getContext(),
                ActivityUtils.dp2px(24f)
            ) else params.topMargin = 0
        toolbar.layoutParams = params
        // params.height is the declared layout height, not a measured one. For example, a 72 px
        // top margin, 0 bottom margin and 144 px height give 216.
        toolbarHeight = params.topMargin + params.bottomMargin + params.height
        tools_iv.setOnClickListener(ToolsClickListener)
        // The invite entry and its guide appear only when FlagUtils reports 0, invite is enabled
        // and the user is not logged in. In every other case the entry stays hidden, and
        // showInviteGuide later finds it not visible.
        if (0 == FlagUtils.getFlag(
                AppContextHolder.getContext()
            ) && LoginStateHelper.isInviteEnabled() && !ActivityUtils.isLoggedIn()
        ) {
            invite_iv.visibility = View.VISIBLE
            invite_iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@HomeFragment.openInvitePage()
                }
            })
            showInviteGuide()
        } else {
            invite_iv.visibility = View.GONE
        }
        // With at most three pages and a limit of 3 on each side, every page stays attached. The
        // loops over childFragmentManager.fragments rely on this to find each page fragment.
        view_pager.offscreenPageLimit = 3
        pagerAdapter = HomePagerAdapter(childFragmentManager, fromStack())
        view_pager.adapter = pagerAdapter
        initTabs()
        // If the rooms are already loaded, the observer is attached and the entry is updated at
        // once. Otherwise loadLiveRooms(false) attaches the same observer and starts a load, and
        // the entry is updated when data arrives.
        if (UserSession.isLiveEnabled()) {
            val roomsSource = LiveRoomsSource.getInstance()
            if (roomsSource.isLoaded()) {
                val source = LiveRoomsSource.getInstance()
                source.getLiveRooms().observe(this, liveRoomsObserver)
                updateLiveEntry()
            } else {
                loadLiveRooms(false)
            }
        }
    }

    /**
     * Builds the MagicIndicator navigator with one badge-capable title per tab and links it to the
     * pager. It then selects the For You page and applies its initial swipe and promotion state.
     */
    private fun initTabs() {
        val navigator = CommonNavigator(activity)
        navigator.setScrollPivotX(0.8f)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(
                context: Context,
                position: Int
            ): IPagerTitleView {
                val badgePagerTitleView: BadgePagerTitleView =
                    object : BadgePagerTitleView(context) {
                        // Selecting the Following tab clears any nonzero notification state to 0
                        // and reports the cleared badge once. The red dot view that is already
                        // attached is not removed here.
                        override fun onSelected(index: Int, totalCount: Int) {
                            super.onSelected(index, totalCount)
                            if (index == trendingTabIndex) {
                                val sp = AppContextHolder.getContext()
                                val hasNew =
                                    PreferenceUtils.getInt(sp, "last_following_ntf_state", 0)
                                if (hasNew != 0) {
                                    PreferenceUtils.putInt(
                                        AppContextHolder.getContext(),
                                        "last_following_ntf_state",
                                        0
                                    )
                                    EventReporter.followingBadgeCleared()
                                }
                            }
                        }
                    }
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                val paint: TextPaint = simplePagerTitleView.getPaint()
                paint.setFakeBoldText(true)
                simplePagerTitleView.setNormalColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white_a60
                    )
                )
                // -1 as a color int is 0xFFFFFFFF, opaque white. Unselected titles use the 60%
                // white resource.
                simplePagerTitleView.setSelectedColor(-1)
                simplePagerTitleView.setText(tabTitles[position])
                simplePagerTitleView.setTextSize(15f)
                // Letter spacing is applied only on API 21 and above, where TextView supports it.
                if (Build.VERSION.SDK_INT >= 21) simplePagerTitleView.setLetterSpacing(
                    0.05f
                )
                // A single tap only switches pages. A double tap also refreshes the fragment for
                // that position through updateFragmentVisibility.
                simplePagerTitleView.setOnClickListener(object : TabClickListener() {
                    override fun onDoubleClick() {
                        val viewPager = view_pager
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position)
                            updateFragmentVisibility(position)
                        }
                    }

                    override fun onSingleClick() {
                        val viewPager = view_pager
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position)
                        }
                    }
                })
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView)
                // The red dot is added only when the stored notification state is exactly 1.
                // updateNewBadge adds the same dot later when the Following tab is not current.
                if (position == trendingTabIndex && hasFollowingNtf()) {
                    badgePagerTitleView.setBadgeView(
                        LayoutInflater.from(context).inflate(
                            R.layout.view_red_dot,
                            null
                        )
                    )
                    badgePagerTitleView.setXBadgeRule(
                        BadgeRule(
                            BadgeAnchor.CONTENT_RIGHT,
                            0
                        )
                    )
                    // The badge is anchored at the title's top-right corner and moved 2 dp upward.
                    badgePagerTitleView.setYBadgeRule(
                        BadgeRule(
                            BadgeAnchor.CONTENT_TOP,
                            -ActivityUtils.dp2px(2f)
                        )
                    )
                }
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The indicator line is 24 dp wide, 3 dp tall, rounded by 2 dp, offset by 10 dp
                // and white.
                indicator.setMode(2)
                indicator.setLineWidth(ActivityUtils.dp2px(24f).toFloat())
                indicator.setLineHeight(ActivityUtils.dp2px(3f).toFloat())
                indicator.setRoundRadius(ActivityUtils.dp2px(2f).toFloat())
                indicator.setYOffset(ActivityUtils.dp2px(10f).toFloat())
                indicator.setColors(-1)
                return indicator
            }
        })
        tab_magic_indicator.setNavigator(navigator)
        val commonNavigatorLayout = navigator.getTitleContainer()
        commonNavigatorLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        // A default ColorDrawable has color 0, so this divider draws nothing and acts as a 2 dp
        // gap between titles.
        commonNavigatorLayout.setDividerDrawable(object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return ActivityUtils.dp2px(2f)
            }
        })
        // The helper moves the indicator to the selected page with a 300 ms overshoot (tension
        // 2.0) animation, driven from onPageSelected.
        val navigationHelper = FragmentContainerHelper(tab_magic_indicator)
        navigationHelper.setInterpolator(OvershootInterpolator(2.0f))
        navigationHelper.setDuration(300)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The previous tab's timer is stopped and its duration reported before the new
                // tab's timer starts. Tabs whose key is "" are neither timed nor reported.
                if (!TextUtils.isEmpty(currentTitle)) {
                    EventReporter.reportTabDuration(
                        currentTitle,
                        ViewTracker.of(
                            currentTitle!!
                        ).stop()
                    )
                }
                currentTitle = getTabKey(position)
                if (!TextUtils.isEmpty(currentTitle)) {
                    ViewTracker.of(currentTitle!!).start()
                }
                trackTabShown(position)
                navigationHelper.handlePageSelected(position)
                // Must run before notifySwipeState below, because isTabSelected() reads the state
                // set here.
                updateSwipeState()
                showPromotionIfNeed()
                SwipeableViewPager.notifySwipeState(
                    activity,
                    isTabSelected() && isFeedTabSelected
                )
            }
        })
        // The two calls after this set the swipe flag and the promotion for the starting page
        // directly, without waiting on the page-change listener.
        view_pager.setCurrentItem(forYouTabIndex)
        updateSwipeState()
        showPromotionIfNeed()
    }

    /**
     * Maps a tab title to its report key. For example, with Nearby enabled, position 2 ("For You")
     * gives "Trending" and position 1 ("Follow") gives "Following". Any unmatched title gives "",
     * which callers skip.
     */
    private fun getTabKey(position: Int): String {
        if (followingMode) {
            return when (tabTitles[position]) {
                "Following" -> "Following"
                "For You" -> "Trending"
                else -> ""
            }
        }
        return when (tabTitles[position]) {
            "Follow" -> "Following"
            "Nearby" -> "Nearby"
            "For You" -> "Trending"
            else -> ""
        }
    }

    /**
     * Refreshes the fragment that belongs to the given position by its type. For example, with
     * Nearby enabled, position 0 calls NearByFragment.loadFeeds(false) and position 2 calls
     * FeedFragment.refresh(false).
     */
    private fun updateFragmentVisibility(position: Int) {
        if (followingMode) {
            for (fragment: Fragment in childFragmentManager.fragments) {
                if (position == trendingTabIndex && fragment is FollowingFragment) {
                    fragment.refresh(false)
                } else if (position == forYouTabIndex && fragment is FeedFragment) {
                    fragment.refresh(false)
                }
            }
        } else {
            for (fragment: Fragment in childFragmentManager.fragments) {
                if (position == nearbyTabIndex && fragment is NearByFragment) {
                    fragment.loadFeeds(false)
                } else if (position == trendingTabIndex && fragment is FollowingFragment) {
                    fragment.refresh(false)
                } else if (position == forYouTabIndex && fragment is FeedFragment) {
                    fragment.refresh(false)
                }
            }
        }
    }

    /**
     * Returns the first FeedFragment among the child fragments, or null before the pager has built
     * that page.
     */
    private fun findFeedFragment(): FeedFragment? {
        for (fragment: Fragment in childFragmentManager.fragments) {
            if (fragment is FeedFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Only a stored value of 1 counts as a pending Following notification. A missing key reads as
     * 0.
     */
    private fun hasFollowingNtf(): Boolean {
        val value = PreferenceUtils.getInt(
            AppContextHolder.getContext(),
            "last_following_ntf_state",
            0
        )
        return value == 1
    }

    /**
     * Runs each FreshUploadFragment.Request against this fragment on the main thread, while the
     * fragment is registered between onCreateView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshUploadEvent(request: FreshUploadFragment.Request) {
        request.execute(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchTabEvent(
        command: TabSwitchTarget
    ) {
        command.execute(this)
    }

    private fun updateSwipeState() {
        // Only the For You page sets the flag. On any other page isTabSelected() reports false.
        setTabSelected(view_pager.getCurrentItem() == forYouTabIndex)
    }

    /**
     * cancel() on a started animator also delivers onAnimationEnd, so hiding the guide still posts
     * the count increment and the hide from the end listener.
     */
    private fun hideInviteGuide() {
        guideAnimator?.cancel()
        invite_guide_desc?.visibility = View.GONE
    }

    /**
     * The guide shows only while the invite entry is visible and fewer than 2 runs have been
     * counted. Each run lasts 1000 ms and repeats 20 times, so 21 cycles, about 21 s, of a 10 px
     * bob. Its end bumps the stored count, and after two completed or cancelled runs the guide no
     * longer appears.
     */
    private fun showInviteGuide() {
        if (invite_guide_desc != null) {
            if (invite_iv.visibility == View.VISIBLE) {
                val sp = AppContextHolder.getContext()
                val hasClicked =
                    PreferenceUtils.getInt(sp, "key_invite_guide_count", 0)
                if (hasClicked < 2) {
                    invite_guide_desc.visibility = View.VISIBLE
                    invite_guide_desc.text = getString(
                        R.string.invite_guide_desc
                    )
                    invite_guide_desc.setOnClickListener { openInvitePage() }
                    guideAnimator = ObjectAnimator.ofFloat(
                        invite_guide_desc, "translationY", -10f, 10f, -10f
                    )
                    guideAnimator!!.setDuration(1000)
                    guideAnimator!!.repeatCount = 20
                    guideAnimator!!.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {}
                        override fun onAnimationEnd(animation: Animator?) {
                            val guide = invite_guide_desc
                            if (guide != null) {
                                // Posted so the preference write and the hide run after the end
                                // callback returns. The captured view is used, since the fragment
                                // view may have gone by then.
                                guide.post(object : Runnable {
                                    override fun run() {
                                        val count =
                                            PreferenceUtils.getInt(
                                                AppContextHolder.getContext(),
                                                "key_invite_guide_count",
                                                0
                                            )
                                        if (count < 2) {
                                            PreferenceUtils.putInt(
                                                AppContextHolder.getContext(),
                                                "key_invite_guide_count",
                                                count + 1
                                            )
                                        }
                                        guide.visibility = View.GONE
                                    }
                                })
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {}
                        override fun onAnimationRepeat(animation: Animator?) {}
                    })
                    guideAnimator!!.start()
                }
            }
        }
    }

    /**
     * Shows the promotion banner only on the For You page, when promotions are enabled and the
     * promotion exists and is not closed. In every other case both the image and its close button
     * are hidden.
     */
    private fun showPromotionIfNeed() {
        if (!ActivityUtils.isAlive(activity)) {
            return
        }

        val showHide: (Boolean) -> Unit = { b ->
            val visibility = if (b) View.VISIBLE else View.GONE

            promotion_iv?.visibility = visibility
            promotion_close?.visibility = visibility
        }
        if (view_pager.currentItem != forYouTabIndex ||
            !LoginStateHelper.isPromotionEnabled()
        ) {
            showHide(false)
            return
        }
        val promotion = LoginStateHelper.getPromotion()
        if (promotion == null || promotion.isClosed) {
            showHide(false)
            return
        }
        // If the banner is already visible, the image is not reloaded and the click listeners are
        // not reattached.
        if (promotion_iv.visibility == View.VISIBLE) {
            return
        }

        Glide.with(requireActivity()).load(promotion.image)
            .into(object :
                ImageViewTarget<Drawable>(promotion_iv) {
                // Visibility follows the loaded drawable: a null drawable (cleared or failed)
                // hides the banner, and a real one shows it and reports the impression.
                override fun setResource(drawable: Drawable?) {
                    if (drawable == null) {
                        showHide(false)
                    } else {
                        showHide(true)
                        EventReporter.promotionShown(promotion.name)
                    }
                    // view is the ImageView held by ImageViewTarget, here promotion_iv.
                    view.setImageDrawable(drawable)
                }
            })
        promotion_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                EventReporter.promotionClicked(promotion.name)
                WebLinksRouterActivity.open(
                    requireActivity(),
                    promotion.url,
                    fromStack()
                )
            }
        })
        promotion_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The close is recorded both on the in-memory promotion, which the next check in
                // showPromotionIfNeed reads, and through markPromotionClosed. The reported count
                // is the stored close count plus one, read before the new close is marked.
                promotion.isClosed = true
                EventReporter.promotionClosed(
                    promotion.name,
                    LoginStateHelper.getPromotionCloseCount(promotion.name)
                        .plus(1)
                )
                showHide(false)
                LoginStateHelper.markPromotionClosed(promotion.name)
            }
        })
    }

    /**
     * On the first call only, stored invite info is checked. The current tab's timer then starts,
     * and onPause stops and reports it.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            inviteEvent(null)
        }
        val pager = view_pager
        if (pager != null) {
            val key = getTabKey(pager.getCurrentItem())
            if (key.length > 0) ViewTracker.of(key).start()
        }
    }

    override fun isTabSelected(): Boolean {
        return tabSelected
    }

    /**
     * Asks a TargetPageProvider activity for page 0, moves the pager to For You and scrolls the
     * feed back to its top.
     */
    fun backToFeed() {
        if (activity is TargetPageProvider) (activity as TargetPageProvider).setTargetPage(
            0
        )
        view_pager?.setCurrentItem(forYouTabIndex)
        findFeedFragment()?.backToTop(false)
    }

    /**
     * True only when a FeedFragment exists and its canSwipe() returns true. onPageSelected
     * combines this with isTabSelected() before notifying the activity.
     */
    val isFeedTabSelected: Boolean
        get() {
            val fragment = findFeedFragment()
            if (fragment != null) {
                return fragment.canSwipe()
            }
            return false
        }

    /**
     * Pairs with onResume: the current tab's timer is stopped and its duration reported, unless
     * its key is "".
     */
    override fun onPause() {
        super.onPause()
        val pager = view_pager
        if (pager != null) {
            val key = getTabKey(pager.getCurrentItem())
            if (key.length > 0) EventReporter.reportTabDuration(key, ViewTracker.of(key).stop())
        }
    }

    /**
     * Storing 2 as the guide count means showInviteGuide's check below 2 fails from now on, so the
     * guide never returns after the entry is opened.
     */
    private fun openInvitePage() {
        hideInviteGuide()
        PreferenceUtils.putInt(AppContextHolder.getContext(), "key_invite_guide_count", 2)
        EventReporter.inviteEntryClicked("home", fromStack())
        H5PageActivity.start(
            activity,
            LoginStateHelper.getInviteUrl(),
            null,
            true,
            fromStack()
        )
    }

    /**
     * With rooms available, the live icon and its animation replace the tools icon, and a click
     * opens the anchor list. Without rooms, the tools icon returns, the animation manager is
     * detached and the click listener is cleared.
     */
    private fun updateLiveEntry() {
        val roomsSource = LiveRoomsSource.getInstance()
        if (roomsSource.hasLiveRooms()) {
            tools_iv.visibility = View.GONE
            iv_live.visibility = View.VISIBLE
            iv_live_animator.visibility = View.VISIBLE
            val liveAnimationManager: LiveAnimationManager =
                LiveAnimationManager.getInstance()
            liveAnimationManager.attach(
                this,
                iv_live_animator
            )
            iv_live.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnchorListActivity.start(requireActivity(), "homeIcon")
                    LiveEventUtils.reportHomeIconClick()
                }
            })
        } else {
            tools_iv.visibility = View.VISIBLE
            iv_live.visibility = View.GONE
            val liveAnimationManager: LiveAnimationManager =
                LiveAnimationManager.getInstance()
            liveAnimationManager.detach(this)
            iv_live_animator.visibility = View.GONE
            iv_live.setOnClickListener(null)
        }
    }

    override fun onCancelled() {}
    /**
     * Acts only for a new user while this fragment is resumed, and only when stored invite info
     * has both a userId and an inviteCode. The reward dialog appears if the queried task list has
     * an entry with id "1001" and status "done". The loop stops at the first such entry.
     */
    override fun onSucceed(userInfo: UserInfo?) {
        if (!ActivityUtils.isAlive(activity) || !isAdded || !isResumed ||
            !NetworkUtils2.isNewUser(userInfo)
        ) {
            return
        }
        val sp = AppContextHolder.getContext()
        var inviteInfo: InviteInfo? = null
        val json = PreferenceUtils.getString(sp, "key_invite_info", null as String?)
        if (!TextUtils.isEmpty(json)) inviteInfo = InviteInfo.fromJson(json)
        if (inviteInfo == null || TextUtils.isEmpty(inviteInfo.userId) || TextUtils.isEmpty(
                inviteInfo.inviteCode
            )
        ) {
            return
        }
        val info: InviteInfo = inviteInfo
        InviteApi.queryTasks(info.inviteCode, object : ApiCallback<JSONObject?>() {
            override fun onSucceed(response: JSONObject?) {
                val tasksArray = response?.optJSONArray("tasks")
                if (tasksArray != null && tasksArray.length() != 0) {
                    val len = tasksArray.length()
                    for (i in 0 until len) {
                        val task = tasksArray.optJSONObject(i)
                        if ("1001" == task.optString("id") && "done" == task.optString(
                                "status"
                            )
                        ) {
                            showEarnOneRupee(info.inviteCode)
                            return
                        }
                    }
                }
            }
        })
    }

    override fun onFailed() {}
    override fun onPrepareRequest(): Boolean {
        return false
    }

    /**
     * DpTracker is told about the completed invite every time. The dialog itself needs a live
     * activity, a resumed fragment, invite enabled and no logged-in user, and showing it resets
     * the reward counter under ActionCountApi's key to 0.
     */
    private fun showEarnOneRupee(inviteCode: String?) {
        DpTracker.onInviteDone(inviteCode)
        if (ActivityUtils.isAlive(activity) && isResumed &&
            LoginStateHelper.isInviteEnabled() && !ActivityUtils.isLoggedIn()) {
            EventReporter.earnedRewardShown()
            PreferenceUtils.putInt(requireActivity(), ActionCountApi.getRewardKey(), 0)
            val dialog = EarnRewardDialog.newInstance(
                getString(
                    R.string.earned_one_rupee,
                    LoginStateHelper.getInviteReward()
                ), getString(
                    R.string.watch_to_earn_one_rupee,
                    LoginStateHelper.getWatchReward()
                ), getString(R.string.watch_to_earn),
                getString(R.string.invite_to_earn), true, true
            )
            // The dialog's action opens the invite page, the same page openInvitePage opens, but
            // without touching the guide state.
            dialog.setActionListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    H5PageActivity.start(
                        activity,
                        LoginStateHelper.getInviteUrl(),
                        null,
                        true,
                        fromStack()
                    )
                }
            })
            dialog.showDialog(childFragmentManager)
        }
    }

    /**
     * Called from EventBus with delivered info, or from the first onResume with null, in which
     * case the stored info is read. If no info is found, TextUtils.isEmpty(null) is true, so the
     * condition fails. In practice a report needs info with firstLaunch true plus a userId and an
     * inviteCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun inviteEvent(
        inviteInfo: InviteInfo?
    ) {
        if (!ActivityUtils.isAlive(activity) || !isAdded ||
            !isResumed || !LoginStateHelper.isInviteEnabled() ||
            !NetworkUtils2.canReceiveInvite()
        ) {
            return
        }
        var info = inviteInfo
        if (inviteInfo == null) {
            val sp =
                AppContextHolder.getContext()
            val value = PreferenceUtils.getString(sp, "key_invite_info", null as String?)
            if (value != null) info = InviteInfo.fromJson(value)
        }
        if ((info == null || info!!.firstLaunch) && !TextUtils.isEmpty(
                info?.userId
            ) && !TextUtils.isEmpty(info?.inviteCode)
        ) {
            // The stored copy is marked firstLaunch=false before the request is sent, so a later
            // resume or event does not report the same invite again even if this request fails.
            val copy = info!!.copy()
            copy.firstLaunch = false
            PreferenceUtils.putString(
                AppContextHolder.getContext(),
                "key_invite_info",
                copy.toJson()
            )
            InviteApi.reportInvite(
                info?.userId, info?.inviteCode,
                object : ApiCallback<JSONObject?>() {
                    override fun onSucceed(response: JSONObject?) {
                        if (!ActivityUtils.isAlive(
                                activity
                            ) || !isAdded || !isResumed
                        ) {
                            return
                        }
                        // Only a response status of "ok" leads to the invite-open report and the
                        // login prompt, and both also need the fragment to still be resumed.
                        if ("ok" == response?.optString("status")) {
                            EventReporter.inviteLinkOpened(info?.userId)
                            LoginPromptHelper.showLoginDialog(
                                activity,
                                childFragmentManager,
                                "login",
                                getString(
                                    R.string.login_to_earn,
                                    LoginStateHelper.getInviteReward()
                                ),
                                10,
                                "inviteLink",
                                info,
                                null,
                                fromStack()
                            )
                        }
                    }
                })
        }
    }

    /**
     * Does nothing when both live and the live entry are disabled. With refresh true, a load
     * starts only when no rooms are present yet. With false, a load always starts. The shared
     * observer is attached on each call.
     */
    fun loadLiveRooms(refresh: Boolean) {
        if (!UserSession.isLiveEnabled() &&
            !UserSession.isLiveEntryEnabled()
        ) {
            return
        }
        val roomsSource = LiveRoomsSource.getInstance()
        roomsSource.getLiveRooms().observe(this, liveRoomsObserver)
        if (refresh) {
            if (!LiveRoomsSource.getInstance().hasLiveRooms()) {
                LiveRoomsSource.getInstance().load()
            }
        } else {
            LiveRoomsSource.getInstance().load()
        }
    }

    /**
     * Writes the flag that isTabSelected() returns. Within this fragment, updateSwipeState is the
     * caller.
     */
    override fun setTabSelected(tabSelected: Boolean) {
        this.tabSelected = tabSelected
    }

    /**
     * Detaches this fragment from the live animation manager, but only while live is enabled.
     */
    fun unregisterLiveListener() {
        if (!UserSession.isLiveEnabled()) {
            return
        }
        val liveAnimationManager: LiveAnimationManager =
            LiveAnimationManager.getInstance()
        liveAnimationManager.detach(this)
    }

    /**
     * The animator is cancelled before its listeners are removed, so the end listener still posts
     * its count update and hide for the run in progress.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        guideAnimator?.cancel()
        guideAnimator?.removeAllListeners()
        EventBus.getDefault().unregister(this)
        UserManager.unregisterLoginCallback(this)
        val roomsSource = LiveRoomsSource.getInstance()
        roomsSource.getLiveRooms().removeObserver(liveRoomsObserver)
    }

    /**
     * Hands the ad viewability layer the lazily built list that holds the toolbar.
     */
    override fun getFriendlyObstructions(): List<FriendlyObstruction>? {
        return friendlyObstructions
    }

    /**
     * Reports the tab's key, which can be "" for an unmatched title, since no check is made here.
     */
    private fun trackTabShown(position: Int) {
        val tabName = getTabKey(position)
        EventReporter.tabShown(tabName)
    }

    /**
     * Alias that runs refreshCurrentTab.
     */
    fun refreshCurrentFragment() = refreshCurrentTab()

    /**
     * Refreshes whichever page fragment matches the current pager position, through
     * updateFragmentVisibility.
     */
    fun refreshCurrentTab() {
        if (view_pager == null) {
            return
        }
        updateFragmentVisibility(view_pager.getCurrentItem())
    }

    /**
     * Reports the current tab as shown again, using the same event as a page change.
     */
    fun reloadCurrentLiveRooms() {
        val viewPager = view_pager ?: return
        val position = viewPager.getCurrentItem()
        trackTabShown(position)
    }

    /**
     * Moves to For You when that page is not current. On API 26 and above the feed refreshes with
     * refreshSmooth(false, false), and below that with refresh(false).
     */
    fun resetFeedScroll() {
        if (!isTabSelected()) {
            view_pager.setCurrentItem(forYouTabIndex)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findFeedFragment()?.refreshSmooth(false, false)
        } else {
            findFeedFragment()?.refresh(false)
        }
    }

    /**
     * Adds the red dot to the Following title only when that tab is not the current page. It uses
     * the same layout and anchor rules as initTabs, then requests a layout so the badge is placed.
     */
    fun updateNewBadge() {
        val viewPager = view_pager
        if (viewPager != null) {
            val position = viewPager.getCurrentItem()
            if (position != trendingTabIndex) {
                val navigator = tab_magic_indicator?.getNavigator()
                val tab = (navigator as? CommonNavigator)?.getPagerTitleView(trendingTabIndex)
                val badgePagerTitleView = tab as BadgePagerTitleView
                badgePagerTitleView.setBadgeView(
                    LayoutInflater.from(requireActivity()).inflate(
                        R.layout.view_red_dot,
                        null
                    )
                )
                badgePagerTitleView.setXBadgeRule(
                    BadgeRule(
                        BadgeAnchor.CONTENT_RIGHT,
                        0
                    )
                )
                badgePagerTitleView.setYBadgeRule(
                    BadgeRule(
                        BadgeAnchor.CONTENT_TOP,
                        -ActivityUtils.dp2px(2f)
                    )
                )
                badgePagerTitleView.requestLayout()
            }
        }
    }

    /**
     * Runs on the UI thread. The cover image loads once per upload, until hideUploadLayout resets
     * uploadShown. Progress is a 0–100 percentage, so for example 45 becomes 0.45 on the image and
     * "45%" in the text.
     */
    fun updateUploadProgress(
        uploadCoverPath: String?,
        uploadProgress: Int?
    ) {
        AppContextHolder.runOnUiThread(Runnable {
            upload_rl?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(uploadCoverPath) &&
                !uploadShown
            ) {
                if (upload_iv != null &&
                    ActivityUtils.isAlive(activity)
                ) {
                    Glide
                        .with(requireActivity())
                        .load(Uri.fromFile(File(uploadCoverPath)))
                        .into(upload_iv)
                    uploadShown = true
                }
            }
            if (uploadProgress != null) {
                upload_iv?.setProgress(uploadProgress.toFloat() / 100)
                upload_tv?.text = uploadProgress.toString() + "%"
            }
        })
    }

    /**
     * Resetting uploadShown lets the next upload load its own cover in updateUploadProgress.
     */
    fun hideUploadLayout() {
        AppContextHolder.runOnUiThread(object : Runnable {
            override fun run() {
                upload_rl?.visibility = View.GONE
                uploadShown = false
            }
        })
    }

    /**
     * When isOnlyWatchOwner is true, the upload box sits below the notch plus the dp90 dimension,
     * for example an 80 px notch plus dp90's pixel size. Otherwise it uses dp64 alone.
     */
    fun updateUploadMargin(
        isOnlyWatchOwner: Boolean,
        notchHeight: Int
    ) {
        if (upload_rl == null) {
            return
        }
        val layoutParams = upload_rl.layoutParams as RelativeLayout.LayoutParams
        if (isOnlyWatchOwner) {
            layoutParams.topMargin =
                notchHeight + resources.getDimensionPixelOffset(
                    R.dimen.dp90
                )
        } else {
            layoutParams.topMargin = resources.getDimensionPixelOffset(
                R.dimen.dp64
            )
        }
        upload_rl.layoutParams = layoutParams
    }

    companion object
}
