/*
 * Shows one publisher's profile: a header with avatar, name, counts and two follow buttons, a
 * collapsing app bar, and a two-page pager with a tab indicator. Arguments drive everything.
 * applyArguments reads the publisher id, avatar, name and live flag from them, wires the header's
 * click handlers, starts the publisher-info request and rebuilds the tab indicator. Follow, block
 * and live changes arrive from the user's own taps and from EventBus events. Both paths update the
 * `publisher` bean and the two FollowButtons together, so header and title bar stay in step. When
 * page 1 is reported selected, the arguments are rewritten from the feed item's publisher and
 * applied again.
 */
package com.mx.welvilor.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.mx.welvilor.App
import com.mx.welvilor.LoginPromptHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mx.welvilor.action.ActionDialog
import com.mx.welvilor.action.ProfileMoreAction
import com.mx.welvilor.action.ShareProfileAction
import com.mx.welvilor.event.BlockEvent
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.event.SendToEvent
import com.mx.welvilor.fragment.BaseFragment
import com.mx.welvilor.fragment.PublisherLikeFragment
import com.mx.welvilor.fragment.PublisherTabFragment
import com.mx.welvilor.fragment.PublisherVideoFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.fromstack.FromUtil
import com.mx.welvilor.home.TargetPageProvider
import com.mx.welvilor.home.PublisherFollowEvent
import app.shared.core.network.FollowRequest
import app.shared.core.util.FollowUtils
import com.mx.welvilor.helper.BlockHelper
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.network.HttpClient.RequestHandle
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.listener.DebounceClickListener
import com.mx.welvilor.listener.LoginCallbackAdapter
import com.mx.welvilor.model.FollowResult
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.utils.AnimationUtil
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.EventBannerHelper
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.ToastUtils
import com.mx.welvilor.view.LikesDialog
import com.mx.dalsano.LiveGateway
import com.next.innovation.takatak.R
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import mx.live.module.anchor.avatar.AvatarAnimManager
import mx.live.module.anchor.event.LiveEndEvent
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.widget.ImageView
import com.mx.welvilor.view.FollowButton
import com.mx.welvilor.view.SwipeableViewPager
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Looks up iv_icon inside the receiver view on every access. It is used on each inflated tab-title
 * layout, not on the fragment's root.
 */
private val View.iv_icon get() = findViewById<ImageView>(R.id.iv_icon)
private val View.tv_text get() = findViewById<TextView>(R.id.tv_text)

open class PublisherParentFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    // Each of these getters calls requireView().findViewById on every access. They throw
    // IllegalStateException whenever the fragment has no view, so callbacks that may run late must
    // check `view` or fragment liveness first.
    private val follow_button get() = requireView().findViewById<FollowButton>(R.id.follow_button)
    private val title_follow_button get() = requireView().findViewById<FollowButton>(R.id.title_follow_button)
    private val follower_count get() = requireView().findViewById<TextView>(R.id.follower_count)
    private val following_count get() = requireView().findViewById<TextView>(R.id.following_count)
    private val likes_count get() = requireView().findViewById<TextView>(R.id.likes_count)
    private val view_pager get() = requireView().findViewById<SwipeableViewPager>(R.id.view_pager)
    private val tab_magic_indicator get() = requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator)
    private val app_bar_layout get() = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
    private val content get() = requireView().findViewById<View>(R.id.content)
    private val user_layout get() = requireView().findViewById<View>(R.id.user_layout)
    private val publisher_avatar_iv get() = requireView().findViewById<ImageView>(R.id.publisher_avatar_iv)
    private val iv_avatar_decoration get() = requireView().findViewById<ImageView>(R.id.iv_avatar_decoration)
    private val live_anchor_sign get() = requireView().findViewById<View>(R.id.live_anchor_sign)
    private val publisher_gender_iv get() = requireView().findViewById<ImageView>(R.id.publisher_gender_iv)
    private val publisher_gender_layout get() = requireView().findViewById<View>(R.id.publisher_gender_layout)
    private val publisher_name_tv get() = requireView().findViewById<TextView>(R.id.publisher_name_tv)
    private val title_publisher_name_tv get() = requireView().findViewById<TextView>(R.id.title_publisher_name_tv)
    private val publisher_age_tv get() = requireView().findViewById<TextView>(R.id.publisher_age_tv)
    private val publisher_id_tv get() = requireView().findViewById<TextView>(R.id.publisher_id_tv)
    private val publisher_address get() = requireView().findViewById<TextView>(R.id.publisher_address)
    private val iv_verified get() = requireView().findViewById<View>(R.id.iv_verified)
    private val publisher_desc_tv get() = requireView().findViewById<TextView>(R.id.publisher_desc_tv)
    private val tv_see_more get() = requireView().findViewById<TextView>(R.id.tv_see_more)
    private val private_account_layout get() = requireView().findViewById<View>(R.id.private_account_layout)
    private val back_iv get() = requireView().findViewById<View>(R.id.back_iv)
    private val iv_share get() = requireView().findViewById<View>(R.id.iv_share)
    private val tv_send_message get() = requireView().findViewById<View>(R.id.tv_send_message)
    private val likes_layout get() = requireView().findViewById<View>(R.id.likes_layout)
    private val iv_events_banner get() = requireView().findViewById<View>(R.id.iv_events_banner)

    companion object {
        // Packs hash_from, source and the feed item into a bundle and hands it to the bundle
        // overload, which adds the FromStack.
        fun newInstance(hashFrom: Int, source: Int, feed: FeedItem?, fromStack: FromStack?): PublisherParentFragment {
            val bundle = Bundle()
            bundle.putInt("hash_from", hashFrom)
            bundle.putInt("source", source)
            bundle.putParcelable("feed", feed)
            return newInstance(bundle, fromStack)
        }

        // A null bundle is replaced by an empty one, so the fragment always gets non-null
        // arguments carrying the FromStack.
        fun newInstance(bundle: Bundle?, fromStack: FromStack?): PublisherParentFragment {
            val args = bundle ?: Bundle()
            FromStack.putToBundle(args, fromStack)
            val fragment = PublisherParentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Compared with PublisherFollowEvent.fromHash; only events whose hash matches update this
    // screen.
    private var hashFrom: Int = 0

    private var feedItem: FeedItem? = null

    var publisherId: String? = null
    private var publisherAvatar: String? = null
    var mTabName: String? = null

    private var sendToView: TextView? = null

    // Falls back to 4 when the argument is missing. A value of 10 makes putPublisherArgs push a
    // video entry before the publisher entry.
    private var source: Int = 4
    // Gates clearState. applyArguments sets it true and clearState sets it false after one reset,
    // so repeated clearState calls do nothing until new arguments arrive.
    private var resetPending = true

    internal var fromStack: FromStack? = null

    // Drives the live badge, the avatar animation in onStart/onStop, and the animation release in
    // onDestroyView.
    private var isLive = false

    // Assigned in applyArguments from a string-array resource; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var channels: Array<String>
    // Tab titles. The navigator adapter dereferences it with !!, so the indicator must not be
    // asked for titles after onDestroyView nulls it.
    private var publisherTypeList: List<String>? = null

    var navigator: CommonNavigator? = null

    // Handle of the publisher-info request in flight. It is cancelled before a new request starts
    // and when the view is destroyed, so at most one request is held.
    var loadingTask: RequestHandle? = null

    // Written only by setDescriptionExpanded.
    var mIsExpanded = false

    // Loaded publisher bean, set to null by resetViews. While it is null, follow() returns, the
    // dialogs return early and follow events are ignored.
    var publisher: PublisherBean? = null

    // Passed to FollowUtils.follow. It maps the server result onto both follow buttons and
    // refreshes the follower count text.
    private val followCallback: FollowRequest.Completion = object : FollowRequest.Completion {
        override fun onFollowResult(followed: PublisherBean, result: FollowResult) {
            // Stays 0 when publisher is null, so a result of 1 then shows state 2.
            var fanState = 0
            // Runs only when there is a toast message, a follow result of 1 or 2, and a block
            // value that is not 0 (a null publisher also passes). The local block flag is then
            // cleared and a BlockEvent is posted so other screens match.
            if (!result.toastMsg.isNullOrEmpty() && (result.isFollow == 1 || result.isFollow == 2)
                && publisher?.blocked != 0) {
                publisher?.blocked = 0
                // A result of 2 skips telling the tab fragments; they keep their previous blocked
                // value while the BlockEvent still goes out.
                if (result.isFollow != 2) {
                    val fragments = childFragmentManager.fragments
                    for (fragment in fragments) {
                        if (fragment is PublisherTabFragment) {
                            fragment.setBlocked(publisher?.blocked ?: 0)
                        }
                    }
                }
                EventBus.getDefault().post(BlockEvent(publisher))
                // Reports the follow with source 4.
                EventReporter.trackFollowAction(4, "follow", publisher?.id, false)
            }

            // Only read after the null check; the !! throws if fanState itself is null.
            if (publisher != null) {
                fanState = publisher?.fanState!!
            }
            // The response can arrive after the view is gone. Without this return, the button
            // getters below would throw through requireView.
            if (view == null) {
                return
            }
            // With a result of 1, state 2 is shown when fanState is 0 and state 4 otherwise; a
            // result of 2 shows state 5, and any other value shows state 1. Example: result 1 with
            // fanState 3 gives state 4 on both buttons.
            when (result.isFollow) {
                1 -> {
                    if (fanState == 0) {
                        follow_button.setFollowState(2)
                        title_follow_button.setFollowState(2)
                    }
                    else {
                        follow_button.setFollowState(4)
                        title_follow_button.setFollowState(4)
                    }
                }
                2 -> {
                    follow_button.setFollowState(5)
                    title_follow_button.setFollowState(5)
                }
                else -> {
                    follow_button.setFollowState(1)
                    title_follow_button.setFollowState(1)
                }
            }

            // Shows publisher.followerCount as it stands; this callback never changes the number
            // itself.
            if (publisher != null) {
                follower_count.text = CountFormatter.format(publisher!!.followerCount)
            }
        }
    }

    // Builds the tab strip: a CommonNavigator in adjust mode with one title per entry of
    // publisherTypeList, a red line indicator, and 10dp transparent dividers. It links the pager
    // to the indicator through FragmentContainerHelper. publisherTypeList must be set first, as
    // applyArguments does just before calling it.
    private fun setupMagicIndicator() {
        val resources = App.getContext().resources
        val screenWidth = resources.displayMetrics.widthPixels

        navigator = CommonNavigator(context)
        // In adjust mode the titles share the width; getTitleWeight gives each the same weight of
        // 1.
        navigator?.setAdjustMode(true)

        navigator?.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The title count comes from the resource array, separately from the pager
                // adapter's fixed count of 2.
                return publisherTypeList!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = CommonPagerTitleView(context)
                // Inflated without a parent; setContentView below attaches it to the title view.
                val iconTextView = LayoutInflater.from(context).inflate(R.layout.layout_title_icon_text, null)

                // Only tab 1 can show a lock; it does whenever showLikeList is not 1, including
                // before publisher has loaded.
                if (index == 1) {
                    if (publisher?.showLikeList != 1) {
                        iconTextView.iv_icon.setImageResource(R.drawable.ic_lock)
                        iconTextView.iv_icon.visibility = View.VISIBLE
                    }
                    else
                        iconTextView.iv_icon.visibility = View.GONE
                }
                else
                    iconTextView.iv_icon.visibility = View.GONE

                iconTextView.tv_text.text = publisherTypeList!![index]

                simplePagerTitleView.setContentView(iconTextView)
                // Colours switch through IndicatorColorListener when the title is selected or
                // deselected.
                simplePagerTitleView.setOnPagerTitleChangeListener(IndicatorColorListener(iconTextView, context))
                // Tapping a title moves the pager to the same index.
                simplePagerTitleView.setOnClickListener { view_pager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                // The line is 120dp wide and 2dp high, converted to pixels.
                indicator.lineWidth = ActivityUtils.dp2px(120f).toFloat()
                indicator.lineHeight = ActivityUtils.dp2px(2f).toFloat()
                indicator.setColors(ContextCompat.getColor(context, R.color.red))
                return indicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1f
            }
        })
        tab_magic_indicator.setNavigator(navigator)
        val titleContainer: LinearLayout? = navigator?.titleContainer
        // SHOW_DIVIDER_MIDDLE places the divider only between titles, never at the ends.
        titleContainer?.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer?.dividerDrawable = DividerDrawable()
        val containerHelper = FragmentContainerHelper(tab_magic_indicator)
        // The helper animates the indicator with a 2.0 overshoot over 300 ms. It is driven by the
        // pager through PagerIndicatorListener.
        containerHelper.setInterpolator(OvershootInterpolator(2.0f))
        containerHelper.setDuration(300)
        view_pager.addOnPageChangeListener(PagerIndicatorListener(containerHelper))
    }

    // Resets the header, expands the app bar without animation, restores the default avatar and
    // removes every child fragment. It acts only once per applyArguments, through resetPending.
    private fun clearState() {
        if (!resetPending)
            return

        resetViews()

        app_bar_layout.setExpanded(true, false)

        publisher_avatar_iv.setImageResource(R.drawable.ic_avatar)

        val manager = childFragmentManager
        for (fragment in manager.fragments) {
            fragment?.let {
                // Each removal is its own transaction. commit() schedules it rather than running
                // it at once, so the fragments are still listed until the transactions execute.
                manager.beginTransaction().remove(it).commit()
            }
        }
        resetPending = false
    }

    // Returns the header to an empty state and hides the pager and tabs. Setting publisher to null
    // also makes later follow and block events skip this screen.
    private fun resetViews() {
        publisher_gender_iv.visibility = View.GONE

        publisher = null
        follower_count.text = "0"
        following_count.text = "0"
        likes_count.text = "0"
        publisher_name_tv.text = ""
        title_publisher_name_tv.text = ""
        publisher_gender_layout.visibility = View.GONE
        publisher_age_tv.text = ""
        publisher_id_tv.text = ""
        publisher_address.text = ""
        publisher_address.visibility = View.GONE
        iv_verified.visibility = View.GONE
        publisher_desc_tv.text = ""
        publisher_desc_tv.visibility = View.GONE
        private_account_layout.visibility = View.GONE

        view_pager.visibility = View.GONE
        tab_magic_indicator.visibility = View.GONE
    }

    // Asks to confirm removing this publisher as a follower, naming them by takaId. Confirming
    // calls loadPublisher, which posts the id to the remove-follower endpoint.
    private fun showRemoveFollowerDialog() {
        if (!ActivityUtils.isActivityAlive(activity) || publisher == null) {
            return
        }
        val confirmTxt = requireActivity().getString(R.string.follower_remove_message, publisher!!.takaId)
        AlertDialog
            .Builder(requireActivity(), R.style.AlertRedButtonTheme)
            .setTitle(R.string.follower_remove_title)
            .setMessage(confirmTxt)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.remove) { _, _ ->
                loadPublisher(publisherId)
            }
            .create()
            .show()
    }

    // Opens the action sheet. Its extra actions call back into showRemoveFollowerDialog and
    // changeBlockState.
    private fun showShareDialog() {
        // The chat card carries the videos tab's loaded videos.
        val shareInfo = ShareProfileAction(publisher, childFragmentManager.fragments.firstNotNullOfOrNull { (it as? PublisherVideoFragment)?.feedItems })
        val bottomButtonDialog = ActionDialog.newInstance(
            shareInfo, ProfileMoreAction(publisherId,
            { showRemoveFollowerDialog() },
            { isBlock -> changeBlockState(isBlock) }),
            fromStack
        )

        AppUtils.showDialogFragment(childFragmentManager, bottomButtonDialog, "actionDialog")
    }

    // Does nothing without a publisher id. When not live, it hides the badge, binds the avatar
    // decoration and stops the animation. When live, it hides the decoration and binds the
    // animation. The avatar click is attached only if publisher is already non-null at call time.
    private fun updateLiveAnchor() {
        if (publisherId.isNullOrEmpty()) {
            return
        }
        live_anchor_sign.visibility = if (isLive) View.VISIBLE else View.GONE
        if (!isLive) {
            // activity!! throws if the fragment is detached when this runs.
            EventBannerHelper.bindAvatarDecoration(activity!!, iv_avatar_decoration, publisher?.avatarDecoration)
            AvatarAnimManager.getInstance().stop(publisher_avatar_iv)
        } else {
            iv_avatar_decoration.visibility = View.GONE
            AvatarAnimManager.getInstance().bind(publisher_avatar_iv, publisher_avatar_iv, live_anchor_sign)
            publisher?.let {
                publisher_avatar_iv.setOnClickListener(LiveEntryClickListener(it, this))
            }
        }
    }

    // Asks BlockHelper to block or unblock. The callback checks that the fragment is alive and
    // shows a toast on failure. On success it clears the follow when blocking, pushes the new
    // blocked value to every tab fragment, and toasts the result.
    private fun changeBlockState(isBlock: Boolean) {
        if (!ActivityUtils.isActivityAlive(activity) || publisher == null)
            return

        BlockHelper.changeBlockState(
            requireActivity(),
            publisher!!,
            isBlock,
            false,
            4
        ) { publisher: PublisherBean, success: Boolean ->
            if (!ActivityUtils.isFragmentAlive(this)) {
                return@changeBlockState
            }
            if (!success) {
                ToastUtils.show(R.string.failed)
                return@changeBlockState
            }
            if (isBlock) {
                // Resets even when the bean says not following but the button shows any state
                // other than 1. Example: followState 0 with button state 2 still ends at button
                // state 1 with a FollowStateEvent posted.
                if (publisher.followState == 1 || follow_button.followState != 1) {
                    publisher.followState = 0
                    follow_button.setFollowState(1)
                    title_follow_button.setFollowState(1)
                    FollowStateEvent.post(publisher)
                }
            }
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is PublisherTabFragment) {
                    fragment.setBlocked(publisher.blocked)
                }
            }
            if (publisher.isBlocked()) {
                ToastUtils.show(R.string.blocked_tips)
            } else {
                ToastUtils.show(R.string.unblocked_tips)
            }
        }
    }

    // Opens the live room of a publisher who is currently live.
    private class ShareClickListener(private val bean: PublisherBean, private val fragment: PublisherParentFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // A tap after the fragment dies does nothing. If requestInstance returns null, the
            // call is skipped.
            if (!ActivityUtils.isFragmentAlive(fragment))
                return
            LiveGateway.requestInstance()?.watchLivePerson(bean.id)
        }
    }

    // Called from onStart with true and onStop with false. It resumes or pauses the avatar
    // animation only while live and with a publisher id.
    private fun updateAvatarAnimation(start: Boolean) {
        if (!isLive || publisherId.isNullOrEmpty()) {
            return
        }

        if (start) {
            AvatarAnimManager.getInstance().resume(publisher_avatar_iv)
        } else {
            AvatarAnimManager.getInstance().pause(publisher_avatar_iv)
        }
    }

    // A null bundle only clears state. Otherwise it reads the publisher keys, wires all header
    // listeners, loads the avatar and publisher info, and rebuilds the tabs. onPageSelected calls
    // it again after rewriting the arguments.
    private fun applyArguments(args: Bundle?) {
        if (args == null) {
            clearState()
            return
        }
        // A missing key yields an empty id; the request below is then skipped and the child
        // fragments are removed.
        publisherId = args.getString("publisher_id", "")
        // Re-arms clearState so the next reset, from setFeedItem or null arguments, actually runs.
        resetPending = true

        val reportReasons = resources.getStringArray(R.array.array_report)

        publisherAvatar = args.getString("publisher_avatar")
        mTabName = args.getString("publisher_name")
        isLive = args.getBoolean("publisher_live")

        // Runs before publisher info has loaded, so the badge reflects the argument's live flag.
        updateLiveAnchor()

        // Inside a TargetPageProvider host, back switches that host to page 0 instead of finishing
        // the activity.
        back_iv.setOnClickListener {
            if (activity is TargetPageProvider) {
                (activity as TargetPageProvider).setTargetPage(0)
            }
            else
                activity?.finish()
        }

        app_bar_layout.setExpanded(true, false)
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset).toFloat() >= appBarLayout.totalScrollRange.toFloat() * 3 / 5) {
                val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
                val visibleOffset = (Math.abs(verticalOffset * 5) - 3 * totalScrollRange) /
                        (totalScrollRange * 2)
                user_layout?.alpha = 1f - visibleOffset
                title_publisher_name_tv?.alpha = visibleOffset
                title_follow_button?.alpha = visibleOffset
                // The title follow button takes taps only once it has begun to appear.
                title_follow_button?.isClickable = visibleOffset > 0
            } else {
                // Below the threshold the full header shows, and the title bar name and button are
                // invisible and not clickable.
                user_layout?.alpha = 1f
                title_publisher_name_tv?.alpha = 0f
                title_follow_button?.alpha = 0f
                title_follow_button?.isClickable = false
            }
        })

        iv_share.setOnClickListener { showShareDialog() }

        // Both buttons share follow(), so the header and title bar always start the same flow.
        follow_button.setOnClickListener { follow() }
        title_follow_button.setOnClickListener { follow() }
        tv_send_message.setOnClickListener { ChatActivity.start(activity, publisher) }

        likes_layout.setOnClickListener {
            publisher?.let { bean ->
                activity?.let { activity ->
                    LikesDialog(activity, bean.name!!, CountFormatter.format(bean.beLikedCount!!)).show()
                }
            }
        }

        // DATA caches the source bytes on disk. The grey placeholder shows while loading and
        // ic_avatar on error.
        Glide.with(this)
            .load(publisherAvatar)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.ic_avatar_gray)
            .error(R.drawable.ic_avatar)
            .apply(RequestOptions.centerCropTransform())
            .into(publisher_avatar_iv)

        // Draws the name bold through the paint, without changing the typeface.
        publisher_name_tv.paint.isFakeBoldText = true
        publisher_name_tv.text = mTabName
        iv_events_banner.visibility = View.GONE

        // Cancels any earlier info request first; an empty id leaves no request running.
        setPublisherInfoLoader(publisherId)
        // With no id, the previous publisher's tab fragments are removed so they are not shown.
        if (TextUtils.isEmpty(publisherId)) {
            val manager = childFragmentManager
            for (fragment in manager.fragments) {
                fragment?.let {
                    manager.beginTransaction().remove(it).commit()
                }
            }
        }

        channels = resources.getStringArray(R.array.array_publisher_type)

        publisherTypeList = listOf(*channels)

        // Builds a new navigator on each call, replacing the one set on the indicator.
        setupMagicIndicator()
    }

    /** Follows or unfollows the publisher; nobody signed in is asked to log in first, and it follows after the login. */
    private fun follow() {
        // Silently returns until the publisher bean exists.
        val bean = publisher ?: return
        if (UserManager.isLogin()) {
            FollowUtils.follow(4, requireActivity(), null, bean, fromStack, {}, {}, followCallback)
            return
        }
        LoginPromptHelper.requestLogin(activity, childFragmentManager, "login", 4, "followClick", object : LoginCallbackAdapter() {
            // Calls follow() again after login, so the bean and login state are checked a second
            // time.
            override fun onSucceed(userInfo: UserInfo?) = follow()
        }, fromStack)
    }

    // Posts the id to removeFollowerUrl. RemoveFollowerCallback shows a failure toast and leaves
    // the screen as it is on success.
    private fun loadPublisher(id: String?) {
        HttpClient.post(ApiUrls.removeFollowerUrl, mapOf("id" to id), Any::class.java, RemoveFollowerCallback(id))
    }

    private class RemoveFollowerCallback(private val publisherId: String?) : ApiCallback<Any>() {

        override fun onFailed(code: Int, message: String?) {
            ToastUtils.show(R.string.failed)
        }

        override fun onSucceed(result: Any?) {
        }
    }

    // Keeps a single request: the previous handle is cancelled and cleared before an empty id
    // returns. PublisherInfoCallback receives this fragment and the id.
    private fun setPublisherInfoLoader(id: String?) {
        loadingTask?.request?.cancel()
        loadingTask = null
        if (id.isNullOrEmpty()) {
            return
        }
        loadingTask = HttpClient.get(ApiUrls.publisherInfoUrl, mapOf("id" to id), PublisherBean::class.java, PublisherInfoCallback(this, id))
    }

    /** The header's live badge follows [live]. */
    fun setLive(live: Boolean) {
        // Stored first so onStart, onStop and onDestroyView act on the same flag the badge shows.
        isLive = live
        updateLiveAnchor()
    }

    /** Shows the description row that the reset hid, when the loaded publisher has one. */
    fun refreshHeader() {
        publisher_desc_tv.visibility = if (publisher?.introduction.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // Two pages: videos at 0 and likes at every other position. Behaviour flag 1 is
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
    inner class PublisherPagerAdapter(fm: FragmentManager, private val block: Int, private val stack: FromStack?) :
        FragmentStatePagerAdapter(fm, 1) {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The fragment may come back from saved state. Writing the current block into its
            // existing arguments keeps it in step; fragments with no arguments are left alone.
            val item = super.instantiateItem(container, position) as Fragment
            if (item.arguments != null) {
                item.requireArguments().putInt("block", block)
            }
            return item
        }

        /**
         * Requires a non-null publisherId; the second page also requires publisher with a
         * non-null showLikeList.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 ->
                    PublisherVideoFragment.newInstance(publisherId!!, block, stack)
                else ->
                    PublisherLikeFragment.newInstance(publisherId!!, block, publisher?.showLikeList!!, stack)
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    // Reads the launch arguments with their defaults; without arguments the fields keep their
    // initial values.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hashFrom = it.getInt("hash_from", 0)
            source = it.getInt("source", 4)
            feedItem = it.getParcelable<FeedItem>("feed")
            fromStack = fromStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_publisher_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Leave room for the status bar when hosted in the home page.
        if (ActivityUtils.hasTranslucentStatusBar() && (activity is TargetPageProvider)) {
            val appBarLayoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
            val contentParams = content.layoutParams as CoordinatorLayout.LayoutParams
            // Margin is the status bar height; content gets the same amount at its bottom.
            if (ActivityUtils.hasTranslucentStatusBar()) {
                appBarLayoutParams.topMargin = ActivityUtils.getStatusBarHeight(App.getContext(), ActivityUtils.dp2px(24f))
                contentParams.bottomMargin = appBarLayoutParams.topMargin
            }
            app_bar_layout.layoutParams = appBarLayoutParams
            content.layoutParams = contentParams
        }

        // Arguments are applied before registering, so no bus event reaches a half-built header.
        applyArguments(arguments)
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so the pairing must stay per view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isLive) {
            AvatarAnimManager.getInstance().release(publisher_avatar_iv)
        }
        EventBus.getDefault().unregister(this)

        // Drops the info request so its response is not kept for a destroyed view.
        loadingTask?.request?.cancel()
        loadingTask = null
        // Clears the titles and navigator; applyArguments rebuilds both for a new view.
        publisherTypeList = null
        navigator = null
    }

    override fun onPause() {
        super.onPause()
        // Swiping between pages is off while paused and turned back on in onResume.
        view_pager.setCanSwipe(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(videoEvent: LiveEndEvent) {
        val id = videoEvent.anchorId
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(publisherId)
            && id == publisherId) {
            publisher?.inlive = 0
            isLive = false
            updateLiveAnchor()
        }
    }

    override fun onResume() {
        super.onResume()
        view_pager.setCanSwipe(true)
    }

    override fun onStart() {
        super.onStart()
        // Resumes the live avatar animation when visible; onStop pauses it.
        updateAvatarAnimation(true)
    }

    override fun onStop() {
        super.onStop()
        updateAvatarAnimation(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendToEvent(event: SendToEvent) {
        if (event.targets.isNullOrEmpty()) {
            return
        }
        if (sendToView == null) {
            sendToView = (requireView().findViewById<View>(R.id.send_to_publisher) as ViewStub).inflate() as TextView
        }

        sendToView?.let {
            val sendToTarget = event.targets[0] as PublisherBean
            val pluralsMsg = resources.getQuantityString(R.plurals.send_to_names, event.targets.size, sendToTarget.name ?: "")
            it.text = pluralsMsg
            // Taps are debounced and open a chat with the first target, carrying the whole target
            // list.
            it.setOnClickListener(DebounceClickListener(SendToClickListener(sendToTarget, this, event)))
            AnimationUtil.show(it)
        }
    }

    // Starts the chat for the first target and passes every target in the event along.
    private class SendToClickListener(private val sendToTarget: PublisherBean, private val fragment: PublisherParentFragment, private val event: SendToEvent) : View.OnClickListener {
        override fun onClick(v: View) {
            ChatActivity.start(fragment.activity, sendToTarget, null, false, event.targets)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(publisherBean: FollowStateEvent) {
        if (publisherBean.info == null)
            return

        updateFollowState(publisherBean.info!!)
    }

    /**
     * mIsExpanded is true while the text is cut to 3 lines and shows "see more". Each tap
     * flips it: 3 lines with a down arrow, then 10 lines with an up arrow.
     */
    fun setDescriptionExpanded(isSee_more: Boolean, tv: TextView) {
        if (isSee_more) {
            mIsExpanded = true
            tv.maxLines = 3
            tv_see_more.let {
                it.text = getString(R.string.see_more)
                it.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_solid_arrow_down, 0)
            }
        }
        else {
            mIsExpanded = false
            tv.maxLines = 10
            tv_see_more.let {
                it.text = getString(R.string.see_less)
                it.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_solid_arrow_up, 0)
            }
        }
    }

    // Resets the screen, stores the feed item whose publisher onPageSelected will use, and forgets
    // the old id.
    private fun setFeedItem(baseVideoInfo: FeedItem?) {
        clearState()

        this.feedItem = baseVideoInfo
        publisherId = null
    }

    // On page 1, rebuilds the arguments from the stored feed item's publisher, applies them at
    // once and reports the profile show.
    override fun onPageSelected(position: Int) {
        if (position == 1) {
            putPublisherArgs(feedItem?.publisher)
            applyArguments(arguments)
            EventReporter.trackPublisherShow(feedItem, source, fromStack)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Rewrites the arguments for a new publisher and extends the FromStack. A null bean leaves
    // only the base keys, so applyArguments then sees an empty id.
    private fun putPublisherArgs(bean: PublisherBean?) {
        var fStack = fromStack()
        val args = arguments
        if (args != null) {
            // Clearing drops the previous publisher's keys but the FromStack, hash_from, source and
            // feed are written back, so they survive recreation.
            args.clear()
            FromStack.putToBundle(args, fStack)
            args.putInt("hash_from", hashFrom)
            args.putInt("source", source)
            args.putParcelable("feed", feedItem)
        }
        if (bean != null) {
            val setArgs = Bundle()
            setArgs.putString("publisher_id", bean.id)
            setArgs.putString("publisher_avatar", bean.avatar)
            setArgs.putString("publisher_name", bean.name)
            setArgs.putBoolean("publisher_live", bean.isInLive())

            // When there were no arguments, a new bundle is set only if state is not yet saved,
            // because setting arguments after that throws IllegalStateException.
            if (arguments != null) {
                arguments!!.putAll(setArgs)
            } else if (!isStateSaved) {
                arguments = setArgs
            }

            // Source 10 also pushes the feed item the publisher was opened from.
            fStack = if (source == 10) {
                fStack.newAndPush(
                    FromUtil.videoFrom(feedItem?.id)
                )
                    .newAndPush(
                        FromUtil.publisherFrom(bean.id)
                    )

            } else {
                fStack.newAndPush(
                    FromUtil.publisherFrom(bean.id)
                )
            }
            // fromStack changes only when a bean is given; a null bean keeps the previous stack.
            fromStack = fStack
        }
    }

    // Selected titles turn black and deselected titles take the hint colour. Only index 1 tints
    // its lock icon as well.
    private class IndicatorColorListener(private val itemView: View, private val context: Context) : CommonPagerTitleView.OnPagerTitleChangeListener {

        override fun onDeselected(index: Int, totalCount: Int) {
            val titleImage = itemView.iv_icon
            val titleText = itemView.tv_text
            if (index == 1) {
                titleImage.setColorFilter(ContextCompat.getColor(context, R.color.action_bar_title_hint_text_color))
            }
            titleText?.setTextColor(ContextCompat.getColor(context, R.color.action_bar_title_hint_text_color))
        }

        override fun onSelected(index: Int, totalCount: Int) {
            val titleImage = itemView.iv_icon
            val titleText = itemView.tv_text
            if (index == 1) {
                titleImage.setColorFilter(ContextCompat.getColor(context, R.color.black))
            }
            titleText?.setTextColor(ContextCompat.getColor(context, R.color.black))
            // The typeface is reset to normal on selection; deselection leaves it unchanged.
            titleText?.setTypeface(null, Typeface.NORMAL)
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }
    }

    // Ignores a null bean, an unloaded publisher, a different id, or an unchanged followState. It
    // branches on what the header button shows. From state 1 it shows 2 or 4 by fanState, adding
    // one follower only when the bean says followState 1. From any other state it shows 1,
    // removing one follower when the bean's state is not 1. Example: count 10, button 1, event
    // followState 1 and fanState 0 give 11 and state 2.
    private fun updateFollowState(bean: PublisherBean?) {
        if (bean == null) {
            return
        }

        val originalInfo = publisher ?: return
        if (!TextUtils.equals(originalInfo.id, bean.id)) {
            return
        }

        val fanState = originalInfo.fanState
        val followState = bean.followState
        if (followState == originalInfo.followState) {
            return
        }

        if (follow_button.followState == 1) {
            if (bean.followState == 1) {
                publisher?.followState = bean.followState
                publisher?.followerCount = publisher!!.followerCount + 1
            }
            if (fanState == 0) {
                follow_button.setFollowState(2)
                title_follow_button.setFollowState(2)
            }
            else {
                follow_button.setFollowState(4)
                title_follow_button.setFollowState(4)
            }
        }
        else {
            if (bean.followState != 1) {
                publisher?.followState = bean.followState
                publisher?.followerCount = publisher!!.followerCount - 1
            }
            follow_button.setFollowState(1)
            title_follow_button.setFollowState(1)
        }

        // The count text is refreshed even when neither branch changed the number.
        follower_count.text = CountFormatter.format(publisher!!.followerCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PublisherFollowEvent) {
        if (event.fromHash != hashFrom) {
            return
        }
        updateFollowState(event.publisher)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: BlockEvent) {
        val bean = event.publisher ?: return
        publisher?.let {
            if (TextUtils.equals(it.id, bean.id)) {
                it.blocked = bean.blocked
            }
        }
    }

    // Transparent 10dp square used as the gap between tab titles.
    private class DividerDrawable : ColorDrawable(Color.TRANSPARENT) {
        override fun getIntrinsicHeight() = ActivityUtils.dp2px(10f)
        override fun getIntrinsicWidth() = ActivityUtils.dp2px(10f)
    }
}
