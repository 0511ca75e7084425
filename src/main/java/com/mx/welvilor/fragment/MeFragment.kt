/*
 * Shows the signed-in user's own profile: a collapsing header with avatar, name, gender and age,
 * bio, counts and cash balance, above a three-page pager with a custom tab strip. The header gets
 * its data from two places: the account UserInfo, bound by bindUserInfo on view creation and on
 * RefreshUserInfoCommand, and the MeUserInfo counts, fetched by loadUserProfile on every resume.
 * onViewCreated has to fill channels and tabTitles before initIndicator builds the tab strip,
 * because the tab adapter reads tabTitles. Every view getter looks its view up through
 * requireView, so they only work while the view exists. EventBus commands are received between
 * onCreate and onDestroy.
 */
package com.mx.welvilor.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.mx.welvilor.App
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.activity.IndicatorColorListener
import com.mx.welvilor.activity.FollowingActivity
import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.activity.ProfileEditActivity
import com.mx.welvilor.activity.SettingsActivity
import com.mx.welvilor.activity.ShareMyProfileActivity
import com.mx.welvilor.cash.activity.CashCenterActivity
import com.mx.welvilor.k.Command
import com.mx.welvilor.dialog.ContactsGuideDialog
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.fromstack.FromUtil
import com.mx.welvilor.module.BadgeBean
import com.mx.welvilor.module.MeUserInfo
import com.mx.welvilor.module.RedirectBean
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.InviteApi
import com.mx.welvilor.network.LoginStateHelper
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AgeUtils
import com.mx.welvilor.utils.ContactsPermissionHelper
import com.mx.welvilor.utils.CopyUtil
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.utils.DialogHelper
import com.mx.welvilor.utils.DialogLifecycleObserver
import com.mx.welvilor.utils.EventBannerHelper
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.FlagUtils
import com.mx.welvilor.utils.FriendRedDotHelper
import com.mx.welvilor.utils.GsonUtil
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.ToastUtils
import com.mx.welvilor.utils.ViewTracker
import com.mx.welvilor.view.LikesCountDialog
import com.mx.welvilor.wallet.CashFormatter
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import com.mx.welvilor.view.SwipeableViewPager
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs

/**
 * Looks the id up again on each access. It is used on the tab title layout inflated in
 * initIndicator, not on the fragment root.
 */
private val View.iv_icon get() = findViewById<ImageView>(R.id.iv_icon)
private val View.tv_text get() = findViewById<TextView>(R.id.tv_text)

class MeFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MeFragment = MeFragment()
    }

    // Kept so updateCounts, loadUserProfile and bindUserInfo can call notifyDataSetChanged after
    // the titles change. It is cleared in onDestroy.
    private var navigator: CommonNavigator? = null
    // Each getter below calls findViewById on requireView() at every access. Calling one before
    // onCreateView returns a view, or after the view is destroyed, throws instead of returning
    // null.
    private val app_bar_layout get() = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
    private val content get() = requireView().findViewById<View>(R.id.content)
    private val publisher_name_tv get() = requireView().findViewById<TextView>(R.id.publisher_name_tv)
    private val user_layout get() = requireView().findViewById<View>(R.id.user_layout)
    private val title_publisher_name_tv get() = requireView().findViewById<TextView>(R.id.title_publisher_name_tv)
    private val tv_cash get() = requireView().findViewById<TextView>(R.id.tv_cash)
    private val publisher_desc_tv get() = requireView().findViewById<TextView>(R.id.publisher_desc_tv)
    private val tv_see_more get() = requireView().findViewById<TextView>(R.id.tv_see_more)
    private val publisher_gender_iv get() = requireView().findViewById<ImageView>(R.id.publisher_gender_iv)
    private val publisher_age_tv get() = requireView().findViewById<TextView>(R.id.publisher_age_tv)
    private val publisher_id_tv get() = requireView().findViewById<TextView>(R.id.publisher_id_tv)
    private val view_pager get() = requireView().findViewById<SwipeableViewPager>(R.id.view_pager)
    private val tab_magic_indicator get() = requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator)
    private val publisher_gender_layout get() = requireView().findViewById<View>(R.id.publisher_gender_layout)
    private val publisher_address get() = requireView().findViewById<TextView>(R.id.publisher_address)
    private val add_friend_red_dot get() = requireView().findViewById<View>(R.id.add_friend_red_dot)
    private val blocked_account_layout get() = requireView().findViewById<View>(R.id.blocked_account_layout)
    private val likes_layout get() = requireView().findViewById<View>(R.id.likes_layout)
    private val likes_count get() = requireView().findViewById<TextView>(R.id.likes_count)
    private val iv_verified get() = requireView().findViewById<View>(R.id.iv_verified)
    private val iv_settings get() = requireView().findViewById<View>(R.id.iv_settings)
    private val iv_events_banner get() = requireView().findViewById<ImageView>(R.id.iv_events_banner)
    private val iv_avatar_decoration get() = requireView().findViewById<ImageView>(R.id.iv_avatar_decoration)
    private val following_layout get() = requireView().findViewById<View>(R.id.following_layout)
    private val following_count get() = requireView().findViewById<TextView>(R.id.following_count)
    private val follower_layout get() = requireView().findViewById<View>(R.id.follower_layout)
    private val follower_count get() = requireView().findViewById<TextView>(R.id.follower_count)
    private val add_friend_iv get() = requireView().findViewById<View>(R.id.add_friend_iv)
    private val publisher_badge_tv get() = requireView().findViewById<TextView>(R.id.publisher_badge_tv)
    private val publisher_avatar_iv get() = requireView().findViewById<ImageView>(R.id.publisher_avatar_iv)
    private val profile_share_iv get() = requireView().findViewById<View>(R.id.profile_share_iv)
    private val profile_edit_btn get() = requireView().findViewById<View>(R.id.profile_edit_btn)

    // Latest counts response from loadUserProfile. Until that call succeeds it stays null, so
    // updateCounts does nothing and the click handlers pass counts of 0.
    private var userInfo: MeUserInfo? = null

    class ProfileCommand : Command<MeFragment> {
        override fun execute(context: MeFragment) {
            TODO()
        }
    }

    // Posted through EventBus so other screens can make this fragment rebind from the current
    // UserManager account data.
    class RefreshUserInfoCommand : Command<MeFragment> {
        override fun execute(context: MeFragment) {
            context.bindUserInfo(UserManager.getUserInfo())
        }
    }

    // Rebuilds the tab titles from the counts already stored; it does not fetch anything.
    class RefreshCountsCommand : Command<MeFragment> {
        override fun execute(context: MeFragment) {
            context.updateCounts()
        }
    }

    // The tab adapter's getCount and getTitleView read this with !!. It must be non-null whenever
    // the navigator rebuilds, which onViewCreated ensures by setting it before initIndicator.
    private var tabTitles: List<String>? = null
    // Filled from a string array resource in onViewCreated. Indexes 0 to 2 are later overwritten
    // with English titles plus counts, so the array needs at least three entries.
    private lateinit var channels: Array<String>
    private var isLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }
    // Returns at once while userInfo is null, so before the first successful loadUserProfile a
    // RefreshCountsCommand changes nothing. For example, publishedCount 12 gives "VIDEOS (12)",
    // and 0 or less gives plain "VIDEOS".
    private fun updateCounts() {
        if (context == null && !ActivityUtils.isAlive(activity)) {
            return
        }
        val userInfo = userInfo ?: return

        channels[0] =
            if (userInfo.publishedCount <= 0) "VIDEOS" else "VIDEOS (${userInfo.publishedCount})"
        channels[1] =
            if (userInfo.likedCount <= 0) "LIKES" else "LIKES (${userInfo.likedCount})"
        channels[2] =
            if (userInfo.privateCount <= 0) "PRIVATE" else "PRIVATE (${userInfo.privateCount})"

        tabTitles = channels.toList()
        navigator?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a translucent status bar the app bar is pushed down by the status bar height. That
        // height comes from ActivityUtils.getStatusBarHeight with the app context and 24dp. The
        // content gets the same bottom margin. The params are assigned back so the new margins
        // take effect.
        val params = app_bar_layout.getLayoutParams() as CoordinatorLayout.LayoutParams
        val rootParams = content.getLayoutParams() as CoordinatorLayout.LayoutParams
        if (ActivityUtils.hasTranslucentStatusBar()) {
            val offset =
                ActivityUtils.getStatusBarHeight(App.getContext(), ActivityUtils.dp2px(24f))
            params.topMargin = offset
            rootParams.bottomMargin = offset
        }
        app_bar_layout.layoutParams = params
        content.layoutParams = rootParams

        channels = resources.getStringArray(R.array.array_me_type)
        publisher_name_tv.paint.isFakeBoldText = true
        // Fade the user header out and the title name in as the app bar collapses
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset runs from 0 (fully expanded) to -totalScrollRange. Nothing fades
                // during the first fifth of the scroll. Over the remaining four fifths alpha goes
                // from 0 to 1. With a range of 500: an offset of -100 gives (500-500)/2000 = 0,
                // -300 gives 0.5, and -500 gives 1.
                if (abs(verticalOffset)
                    >= appBarLayout.getTotalScrollRange() * 1f / 5
                ) {
                    val alpha =
                        (abs(verticalOffset * 5) - appBarLayout.totalScrollRange * 1f) / (appBarLayout.totalScrollRange * 4)

                    user_layout?.alpha = 1 - alpha

                    title_publisher_name_tv?.alpha = alpha
                } else {
                    user_layout?.alpha = 1f
                    title_publisher_name_tv?.alpha = 0f
                }
            }
        })

        // The cash label is shown only if cash is enabled, the user is not blocked, and the
        // FlagUtils flag equals 0. Otherwise it is removed from the layout.
        tv_cash.visibility = if (LoginStateHelper.isCashEnabled() && !NetworkUtils2.isUserBlocked() && FlagUtils.getFlag(
                App.getContext()
            ) == 0
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        tv_cash.setOnClickListener {
            CashCenterActivity.start(activity, "me", fromStack())
        }

        iv_settings.setOnClickListener {
            EventReporter.reportSettingsClick("me", fromStack())
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        // Opens the follow list with 0 as the fourth argument. The following handler below passes
        // 1 and is otherwise the same. Both counts come from the last MeUserInfo, or 0 before it
        // loads.
        follower_layout.setOnClickListener {
            FollowingActivity.start(
                activity!!,
                UserManager.getUserInfo()?.getId(),
                UserManager.getUserInfo()?.getName(),
                0,
                userInfo?.followerCount ?: 0L,
                userInfo?.followingCount ?: 0L,
                fromStack(),
            )
        }

        following_layout.setOnClickListener {
            FollowingActivity.start(
                activity!!,
                UserManager.getUserInfo()?.getId(),
                UserManager.getUserInfo()?.getName(),
                1,
                userInfo?.followerCount ?: 0L,
                userInfo?.followingCount ?: 0L,
                fromStack(),
            )
        }

        // Shows the received-likes total, formatted by CountFormatter, in a dialog.
        likes_layout.setOnClickListener {
            LikesCountDialog(
                activity!!,
                UserManager.getUserInfo()?.getName(),
                CountFormatter.format(userInfo?.beLikedCount ?: 0L)
            ).show()
        }

        // Blocked users get a toast instead of the editor.
        profile_edit_btn.setOnClickListener {
            if (NetworkUtils2.isUserBlocked()) {
                ToastUtils.show(R.string.user_blocked_tips)
            } else {
                ProfileEditActivity.start(activity!!)
            }
        }

        // Hides the red dot here and tells FriendRedDotHelper. The next bindUserInfo sets the dot
        // again from shouldShowRedDot.
        add_friend_iv.setOnClickListener {
            FriendSearchActivity.start(activity!!, fromStack())
            EventReporter.reportAddFriendClick()
            add_friend_red_dot.visibility = View.GONE
            FriendRedDotHelper.onRedDotClicked()
        }

        // Does nothing while logged out. Otherwise the current FromStack travels in the intent.
        profile_share_iv.setOnClickListener {
            if (!UserManager.isLogin()) {
                return@setOnClickListener
            }
            val intent = Intent(activity, ShareMyProfileActivity::class.java)
            FromStack.putToIntent(intent, fromStack())
            startActivity(intent)
        }

        // Starts with the resource titles. The navigator created next reads this list.
        tabTitles = mutableListOf(*channels)
        initIndicator()
        observeUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The result is bound only while the host activity is alive, because the callback can arrive
    // after the screen has gone.
    private fun observeUserInfo() {
        NetworkUtils2.requestUserInfo(object : NetworkUtils2.UserInfoCallback {
            override fun onUserInfoLoaded(userInfo: UserInfo?) {
                if (ActivityUtils.isAlive(activity)) {
                    bindUserInfo(userInfo)
                }
            }
        })
    }

    // Tracks which of the two bio states applyBioExpansion last applied, so the toggle knows which
    // one to switch to.
    private var bioExpanded = false

    // Can be called from the network callback and from RefreshUserInfoCommand, so it first checks
    // that the activity is alive and the fragment is attached. A null userInfo leaves the pager
    // state as it is and clears or hides the header fields.
    private fun bindUserInfo(userInfo: UserInfo?) {
        if (!ActivityUtils.isAlive(activity) || !isAdded) {
            return
        }
        // A disabled account gets the blocked panel and no pager. Otherwise the pager adapter is
        // created only on the first bind, so later rebinds keep the existing child fragments and
        // the current page. offscreenPageLimit 2 keeps all three pages alive.
        if (userInfo != null && userInfo.isDisabled()) {
            blocked_account_layout.visibility = View.VISIBLE
            view_pager.visibility = View.GONE
            tab_magic_indicator.visibility = View.GONE
        } else if (view_pager.adapter == null) {
            blocked_account_layout.visibility = View.GONE
            view_pager.visibility = View.VISIBLE
            tab_magic_indicator.visibility = View.VISIBLE
            view_pager.offscreenPageLimit = 2
            view_pager.adapter = MePagerAdapter(childFragmentManager, fromStack())
            navigator?.notifyDataSetChanged()
            view_pager.currentItem = 0
        }


        ImageLoader.with(activity!!)
            .load(userInfo?.getAvatar())
            .placeholder(R.drawable.ic_avatar_gray)
            .error(R.drawable.ic_avatar_gray)
            .into(publisher_avatar_iv)

        EventBannerHelper.bindAvatarDecoration(
            activity!!,
            iv_avatar_decoration,
            userInfo?.getAvatarDecoration()
        )
        EventBannerHelper.bindBadge(
            activity!!,
            publisher_badge_tv as TextView,
            GsonUtil.fromJson(
                userInfo?.getBadge() ?: "",
                BadgeBean::class.java
            )
        )
        EventBannerHelper.bindEventBanner(
            activity!!,
            iv_events_banner,
            GsonUtil.fromJson(
                userInfo?.getEvent() ?: "",
                RedirectBean::class.java
            ),
            fromStack()
        )

        publisher_name_tv.text = userInfo?.getName()
        title_publisher_name_tv.text = userInfo?.getName()

        // Gender codes "1", "2" and "3" pick their own icons. Any other value, including null,
        // hides the icon.
        when (userInfo?.getGender()) {
            "1" -> {
                publisher_gender_iv.setImageResource(R.drawable.ic_gender_male)
                publisher_gender_iv.visibility = View.VISIBLE
            }
            "2" -> {
                publisher_gender_iv.setImageResource(R.drawable.ic_gender_female)
                publisher_gender_iv.visibility = View.VISIBLE
            }
            "3" -> {
                publisher_gender_iv.setImageResource(R.drawable.ic_gender_other)
                publisher_gender_iv.visibility = View.VISIBLE
            }
            else -> {
                publisher_gender_iv.visibility = View.GONE
            }
        }

        // Only a positive age is shown. getQuantityString picks the plural form using age and also
        // formats age into the text, so 1 and 25 can read differently.
        val age = AgeUtils.getAge(userInfo?.getBirthday())
        if (age > 0) {
            if (userInfo?.isHideBirthday()!!) {
                publisher_age_tv.visibility = View.GONE
            } else {
                publisher_age_tv.visibility = View.VISIBLE
                publisher_age_tv.text =
                    resources.getQuantityString(R.plurals.years_old, age, age)
            }
        } else {
            publisher_age_tv.visibility = View.GONE
        }
        // The gender and age container is hidden only when both the icon and the age text are
        // gone.
        if (publisher_gender_iv.getVisibility() == View.GONE) {
            if (publisher_age_tv.getVisibility() == View.GONE) {
                publisher_gender_layout.setVisibility(View.GONE)
            } else {
                publisher_gender_layout.setVisibility(View.VISIBLE)
            }
        } else {
            publisher_gender_layout.setVisibility(View.VISIBLE)
        }

        publisher_desc_tv.text = userInfo?.getIntroduction()
        // An empty bio collapses the text view after its next layout pass, with height 0 and no
        // top margin, and hides the toggle.
        if (userInfo?.getIntroduction().isNullOrEmpty()) {
            publisher_desc_tv.post(Runnable {
                val params: RelativeLayout.LayoutParams =
                    publisher_desc_tv.getLayoutParams() as RelativeLayout.LayoutParams
                params.topMargin = 0
                publisher_desc_tv.setHeight(0)
                publisher_desc_tv.layoutParams = params
            })
            tv_see_more.visibility = View.GONE
        } else {
            // Starts in the false state, which allows up to 10 lines. That lets the line count be
            // measured below before the toggle is decided.
            applyBioExpansion(false, publisher_desc_tv)
            publisher_desc_tv.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        publisher_desc_tv
                            .getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)

                        val params: RelativeLayout.LayoutParams =
                            publisher_desc_tv.getLayoutParams() as RelativeLayout.LayoutParams
                        params.topMargin =
                            resources.getDimensionPixelOffset(R.dimen.dp16)
                        publisher_desc_tv.layoutParams = params

                        if (publisher_desc_tv.lineCount > 3) {
                            tv_see_more.visibility = View.VISIBLE
                            applyBioExpansion(true, publisher_desc_tv)
                            tv_see_more.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    if (bioExpanded) {
                                        applyBioExpansion(false, publisher_desc_tv)
                                    } else {
                                        applyBioExpansion(true, publisher_desc_tv)
                                    }
                                }
                            })
                        } else {
                            tv_see_more.visibility = View.GONE
                        }

                    }
                })
        }

        if (!TextUtils.isEmpty(userInfo?.getCountry())) {
            publisher_address.text = userInfo?.getCountry()
            publisher_address.visibility = View.VISIBLE
        } else {
            publisher_address.visibility = View.GONE
        }

        // A null userInfo counts as not verified.
        iv_verified.visibility = if (userInfo?.isVerified() ?: false) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The id is captured in the click handler, so tapping the label copies the value from this
        // bind.
        val takaid = userInfo?.getTakaid()
        if (!TextUtils.isEmpty(takaid)) {
            publisher_id_tv.text = String.format(resources.getString(R.string.takatak_id), takaid)
            publisher_id_tv.setOnClickListener {
                CopyUtil.copy(
                    activity!!,
                    takaid
                )
            }
            publisher_id_tv.visibility = View.VISIBLE
        } else {
            publisher_id_tv.visibility = View.GONE
        }
        if (FriendRedDotHelper.shouldShowRedDot()) {
            add_friend_red_dot.visibility = View.VISIBLE
        } else {
            add_friend_red_dot.visibility = View.GONE
        }
    }

    // true limits the bio to 3 lines and shows the see_more label with a down arrow. false allows
    // 10 lines and shows see_less with an up arrow. Both branches also update bioExpanded.
    private fun applyBioExpansion(expanded: Boolean, tvBio: TextView) {
        if (expanded) {
            bioExpanded = true
            tvBio.maxLines = 3
            tv_see_more.setText(getString(R.string.see_more))
            tv_see_more.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_solid_arrow_down, 0
            )
        } else {
            bioExpanded = false
            tvBio.maxLines = 10
            tv_see_more.setText(getString(R.string.see_less))
            tv_see_more.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_solid_arrow_up,
                0
            )
        }
    }

    // Builds the tab strip. Adjust mode plus a weight of 1 per title splits the width evenly
    // across the tabs.
    private fun initIndicator() {
        val screenWidth = App.getContext().getResources().displayMetrics.widthPixels
        val commonNavigator = CommonNavigator(context).also { navigator = it }
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles!!.size
            }

            // Each call inflates a new title view. Tab 1 shows a lock icon unless the account's
            // getShowLikeList() equals exactly 1, and that value is read again every time
            // notifyDataSetChanged rebuilds the titles.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = CommonPagerTitleView(context)
                val iconTextView =
                    LayoutInflater.from(context).inflate(R.layout.layout_title_icon_text, null)
                    when (index) {
                        1 -> {
                            val userInfo = UserManager.getUserInfo()
                            if (userInfo?.getShowLikeList() != 1) {
                                iconTextView.iv_icon.setImageResource(R.drawable.ic_lock)
                                iconTextView.iv_icon.setVisibility(View.VISIBLE)
                            } else {
                                iconTextView.iv_icon.setVisibility(View.GONE)
                            }
                    }
                        else -> {
                            iconTextView.iv_icon.setVisibility(View.GONE)
                    }
                }
                iconTextView.tv_text.text = tabTitles!![index]
                simplePagerTitleView.setContentView(iconTextView)
                simplePagerTitleView.setOnPagerTitleChangeListener(IndicatorColorListener(iconTextView, context))
                // Tapping a title only changes the pager page. The indicator then moves through
                // the page change listener added below.
                simplePagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // Sets the underline to one third of the screen width after 44dp is taken off. For
                // example, 1080px on a 3x screen gives (1080-132)/3 = 316px.
                indicator.lineWidth = ((screenWidth - ActivityUtils.dp2px(44f)) / 3).toFloat()
                indicator.lineHeight = ActivityUtils.dp2px(2f).toFloat()
                indicator.setColors(ContextCompat.getColor(context, R.color.red))
                return indicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1.0f
            }
        }
        tab_magic_indicator.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer
        // Puts a 4dp divider between titles. Its width comes from the overridden
        // getIntrinsicWidth.
        titleContainer?.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer?.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return ActivityUtils.dp2px(4f)
            }
        }
        val magicIndicator: MagicIndicator = tab_magic_indicator

        // Only page selection is forwarded to the helper, so the indicator moves in one 300ms
        // overshoot animation instead of following the finger during a swipe.
        val helper = FragmentContainerHelper(magicIndicator)
        helper.setInterpolator(OvershootInterpolator(2.0f))
        helper.setDuration(300)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                helper.handlePageSelected(position)
            }
        })
    }

    // The contacts guide is shown only if READ_CONTACTS is not granted and
    // ContactsPermissionHelper both enables it and allows it now. The dialog is kept so onDestroy
    // can dismiss it.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!PermissionsUtil.isGranted(
                activity,
                Manifest.permission.READ_CONTACTS
            ) && ContactsPermissionHelper.isGuideEnabled() && ContactsPermissionHelper.canShowGuide()
        ) {
            dialog = DialogHelper.showContactsGuide(activity, this, childFragmentManager, "me")
        }
        lifecycle.addObserver(DialogLifecycleObserver(activity, childFragmentManager, fromStack(), "me"))
    }

    private var dialog: ContactsGuideDialog? = null

    // Only request code 2321 is handled. The callback passed to ContactsPermissionHelper opens
    // FriendConnectActivity.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 2321) {
            ContactsPermissionHelper.handlePermissionsResult(
                activity,
                permissions,
                grantResults,
            ) {
                FriendConnectActivity.start(activity, fromStack())
            }
        }
    }

    // Registering here, and unregistering in onDestroy, lets commands arrive before the view
    // exists. Handlers that touch views depend on their own guards.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    // Counts and cash are fetched again on every resume. Swiping is allowed only while the
    // fragment is resumed. The "me" view timer starts here and is stopped in onPause.
    override fun onResume() {
        super.onResume()
        loadCashBalance()
        loadUserProfile()
        view_pager.setCanSwipe(true)
        ViewTracker.of("me").start()
    }

    override fun onPause() {
        super.onPause()
        view_pager.setCanSwipe(false)
        // The value returned by stop() is reported as the time spent on the page.
        EventReporter.reportPageDuration("me", ViewTracker.of("me").stop())
    }

    // Dismisses the guide dialog so it does not outlive the fragment. It also drops the navigator
    // and titles.
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
        EventBus.getDefault().unregister(this)

        tabTitles = null
        navigator = null
        if (isLoading) {
            isLoading = false
        }
    }

    override fun getFrom(): From {
        return FromUtil.me()
    }

    // On success it stores the response for updateCounts and the click handlers, fills the three
    // count labels, and rebuilds the tab titles the same way updateCounts does. It skips
    // everything once the activity is no longer alive.
    private fun loadUserProfile() {
        InviteApi.getMeUserInfo(object : ApiCallback<MeUserInfo>() {
            override fun onSucceed(data: MeUserInfo?) {
                if (!ActivityUtils.isAlive(activity)) {
                    return
                }
                userInfo = data
                follower_count.text = CountFormatter.format(data?.followerCount ?: 0L)
                following_count.text = CountFormatter.format(data?.followingCount ?: 0L)
                likes_count.text = CountFormatter.format(data?.beLikedCount ?: 0L)
                isLoading = false

                channels[0] =
                    if ((data?.publishedCount ?: 0L) <= 0L) "VIDEOS" else "VIDEOS (${data!!.publishedCount})"
                channels[1] =
                    if ((data?.likedCount ?: 0L) <= 0L) "LIKES" else "LIKES (${data!!.likedCount})"
                channels[2] =
                    if ((data?.privateCount ?: 0L) <= 0L) "PRIVATE" else "PRIVATE (${data!!.privateCount})"

                tabTitles = listOf(*channels)
                navigator?.notifyDataSetChanged()
            }

            override fun onFailed(code: Int, msg: String?) {
                isLoading = false
            }
        })
    }

    // Not requested when cash is disabled. The view check drops results that arrive after the view
    // is destroyed. A missing "cash" key or null data shows 0.
    private fun loadCashBalance() {
        if (!LoginStateHelper.isCashEnabled()) {
            return
        }
        InviteApi.getCashBalance(object : ApiCallback<JSONObject?>() {
            override fun onSucceed(data: JSONObject?) {
                if (view == null) {
                    return
                }
                val cash = data?.optInt("cash") ?: 0
                tv_cash?.text = CashFormatter.format(cash)
            }
        })
    }

    // These three handlers share one name and differ only by parameter type. EventBus sends each
    // command type to its matching handler on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: ProfileCommand) {
        command.execute(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: RefreshCountsCommand) {
        command.execute(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: RefreshUserInfoCommand) {
        command.execute(this)
    }

    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page reaches RESUMED. The other
    // pages stay STARTED. Every page gets the same FromStack.
    private inner class MePagerAdapter(fm: FragmentManager, private val mStack: FromStack?) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return 3
        }

        /**
         * Position 0 and position 1 get their own fragments. Every other position, which in
         * practice is only 2 since getCount is 3, gets the private page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> MyPageFragment.newInstance(5, mStack)
                1 -> MyLikeFragment.newInstance(3, mStack)
                else -> MyPrivatePageFragment.newInstance(23, mStack)
            }
        }
    }
}
