/*
 * Fills a publisher profile screen from a publisher-info reply, writing directly into the views of
 * the PublisherParentFragment that issued it. On success it first checks that the activity is
 * alive and that the reply's publisherId still matches the fragment's. It then stores the
 * publisher on the fragment and updates the follow buttons, counts, content area, avatar, identity
 * rows, live state, header and banner, in that order. Both success and failure clear the
 * fragment's loadingTask first. The click listeners it installs receive this callback and the
 * publisher.
 */
package com.mx.welvilor.activity

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AgeUtils
import com.mx.welvilor.utils.CountFormatter
import com.mx.welvilor.utils.EventBannerHelper
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.view.FollowButton
import com.mx.welvilor.view.SwipeableViewPager
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * publisherId is the id this request was made for. It is compared with the fragment's current id,
 * so a late reply for a previously shown publisher is dropped.
 */
class PublisherInfoCallback(val fragment: PublisherParentFragment, val publisherId: String) : ApiCallback<PublisherBean>() {
    override fun onSucceed(item: PublisherBean?) {
        // Cleared before the null check, so a null body still releases the task. A null body then
        // returns without touching any view.
        fragment.loadingTask = null
        val publisher = item ?: return
        
        // Only apply the result if it still belongs to the publisher the fragment is showing
        if (ActivityUtils.isActivityAlive(fragment.activity) && !TextUtils.isEmpty(fragment.publisherId) && TextUtils.equals(publisherId, fragment.publisherId)) {
            // Stored before any view is filled, so it is already in place when setLive,
            // refreshHeader and the installed listeners run.
            fragment.publisher = publisher
            val user = UserManager.getUserInfo()
            // Compares the signed-in user's id with the publisher's. With no user, user?.id is
            // null, and this is true only if the publisher id is also null.
            val isSelf = TextUtils.equals(user?.id, publisher.id)
            
            // On one's own profile the follow buttons are left as they are. Otherwise the body and
            // title buttons get the same state: followState 0 gives 1, and followState 2 gives 5.
            // Any other followState gives 2 when fanState is 0 and 4 otherwise; for example,
            // followState 1 with fanState 1 gives 4.
            if (!isSelf) {
                if (publisher.followState == 0) {
                    fragment.requireView().findViewById<FollowButton>(R.id.follow_button).setFollowState(1)
                    fragment.requireView().findViewById<FollowButton>(R.id.title_follow_button).setFollowState(1)
                } else if (publisher.followState == 2) {
                    fragment.requireView().findViewById<FollowButton>(R.id.follow_button).setFollowState(5)
                    fragment.requireView().findViewById<FollowButton>(R.id.title_follow_button).setFollowState(5)
                } else if (publisher.fanState == 0) {
                    fragment.requireView().findViewById<FollowButton>(R.id.follow_button).setFollowState(2)
                    fragment.requireView().findViewById<FollowButton>(R.id.title_follow_button).setFollowState(2)
                } else {
                    fragment.requireView().findViewById<FollowButton>(R.id.follow_button).setFollowState(4)
                    fragment.requireView().findViewById<FollowButton>(R.id.title_follow_button).setFollowState(4)
                }
            }
            
            val followerCount = fragment.requireView().findViewById<AppCompatTextView>(R.id.follower_count)
            followerCount.text = CountFormatter.format(publisher.followerCount.toLong())
            
            val followingCount = fragment.requireView().findViewById<AppCompatTextView>(R.id.following_count)
            followingCount.text = CountFormatter.format(publisher.followingCount.toLong())
            
            val likeCount = fragment.requireView().findViewById<AppCompatTextView>(R.id.likes_count)
            likeCount.text = CountFormatter.format(publisher.beLikedCount.toLong())
            
            // setOnClickListener replaces any listener left by an earlier load, so each click
            // works with the newest publisher.
            fragment.requireView().findViewById<LinearLayout>(R.id.follower_layout).setOnClickListener(FollowClickListener(this, publisher))
            fragment.requireView().findViewById<LinearLayout>(R.id.following_layout).setOnClickListener(FansClickListener(this, publisher))
            
            // Exactly one of three content states is applied. Disabled wins first, then a private
            // account whose followState is not 1, otherwise the tabs and pager. The first two
            // share the tip panel and differ in icon, title size, text and subtitle visibility.
            if (publisher.disabled == 1) {
                fragment.requireView().findViewById<NestedScrollView>(R.id.private_account_layout).visibility = View.VISIBLE
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).visibility = View.GONE
                fragment.requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator).visibility = View.GONE
                
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_lock).setImageResource(R.drawable.ic_banned_big)
                // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
                // scaled a second time.
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.resources.getDimensionPixelSize(R.dimen.sp14).toFloat())
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_title).setText(R.string.publisher_disabled_title)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_subtitle).visibility = View.GONE
            } else if (publisher.isPrivateAccount && publisher.followState != 1) {
                fragment.requireView().findViewById<NestedScrollView>(R.id.private_account_layout).visibility = View.VISIBLE
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).visibility = View.GONE
                fragment.requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator).visibility = View.GONE
                
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_lock).setImageResource(R.drawable.ic_circle_lock)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.resources.getDimensionPixelSize(R.dimen.sp20).toFloat())
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_title).setText(R.string.private_account_a_upper)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_tip_subtitle).visibility = View.VISIBLE
            } else {
                fragment.requireView().findViewById<NestedScrollView>(R.id.private_account_layout).visibility = View.GONE
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).visibility = View.VISIBLE
                fragment.requireView().findViewById<MagicIndicator>(R.id.tab_magic_indicator).visibility = View.VISIBLE
                
                // A new adapter is built on every successful load from the publisher's blocked
                // flag and fromStack. offscreenPageLimit 2 keeps up to two pages on each side
                // alive.
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).offscreenPageLimit = 2
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).adapter = fragment.PublisherPagerAdapter(fragment.childFragmentManager, publisher.blocked, fragment.fromStack)
                // The tab navigator, if present, is told about the new adapter before the pager is
                // reset to the first page.
                fragment.navigator?.notifyDataSetChanged()
                fragment.requireView().findViewById<SwipeableViewPager>(R.id.view_pager).currentItem = 0
            }
            
            // The same default drawable serves as the placeholder while loading and as the
            // fallback on error. DATA caching stores the fetched source on disk rather than
            // resized results.
            val defaultAvatarRes = if (isSelf) R.drawable.ic_avatar_gray else R.drawable.ic_avatar
            ImageLoader.with(fragment).load(publisher.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(defaultAvatarRes)
                    .error(defaultAvatarRes)
                    .centerCrop()
                    .into(fragment.requireView().findViewById<RoundedImageView>(R.id.publisher_avatar_iv))
                    
            fragment.requireView().findViewById<AppCompatTextView>(R.id.publisher_name_tv).text = publisher.name
            fragment.requireView().findViewById<AppCompatTextView>(R.id.title_publisher_name_tv).text = publisher.name
            
            val genderIv = fragment.requireView().findViewById<AppCompatImageView>(R.id.publisher_gender_iv)
            var hasGender = false
            // Gender codes "1", "2" and "3" each pick a drawable. Any other value, null included,
            // leaves hasGender false and hides the icon.
            when (publisher.gender) {
                "1" -> {
                    genderIv.setImageResource(R.drawable.ic_gender_male)
                    hasGender = true
                }
                "2" -> {
                    genderIv.setImageResource(R.drawable.ic_gender_female)
                    hasGender = true
                }
                "3" -> {
                    genderIv.setImageResource(R.drawable.ic_gender_other)
                    hasGender = true
                }
            }
            genderIv.visibility = if (hasGender) View.VISIBLE else View.GONE
            
            // && binds tighter than ||, so the row shows when a birthday is present and not
            // hidden, or when any gender is known. For example, gender "2" with a hidden birthday
            // shows the icon but no age.
            if (!TextUtils.isEmpty(publisher.birthday) && !publisher.isHideBirthday || hasGender) {
                fragment.requireView().findViewById<LinearLayout>(R.id.publisher_gender_layout).visibility = View.VISIBLE
                val age = AgeUtils.getAge(publisher.birthday)
                // Only a positive age with a visible birthday is shown, formatted through the
                // years_old plural with age as both the count and the argument.
                if (age > 0 && !publisher.isHideBirthday) {
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.publisher_age_tv).visibility = View.VISIBLE
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.publisher_age_tv).text = fragment.resources.getQuantityString(R.plurals.years_old, age, age)
                } else {
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.publisher_age_tv).visibility = View.GONE
                }
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.publisher_gender_layout).visibility = View.GONE
            }
            
            val publisherDescTv = fragment.requireView().findViewById<AppCompatTextView>(R.id.publisher_desc_tv)
            publisherDescTv.text = publisher.introduction
            
            // A non-empty description starts collapsed, and the layout listener is attached after
            // that so it observes the collapsed layout. With no description, the see-more link is
            // hidden and ResetTextMarginRunnable is posted to run after the current UI work.
            if (!publisher.introduction.isNullOrEmpty()) {
                fragment.setDescriptionExpanded(false, publisherDescTv)
                publisherDescTv.viewTreeObserver.addOnGlobalLayoutListener(ExpandTextLayoutListener(publisherDescTv, this, publisher))
            } else {
                publisherDescTv.post(ResetTextMarginRunnable(publisherDescTv))
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_see_more).visibility = View.GONE
            }
            
            val publisherAddress = fragment.requireView().findViewById<TextView>(R.id.publisher_address)
            if (!TextUtils.isEmpty(publisher.country)) {
                publisherAddress.text = publisher.country
                publisherAddress.visibility = View.VISIBLE
            } else {
                publisherAddress.visibility = View.GONE
            }
            
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_verified).visibility = if (publisher.isVerified()) View.VISIBLE else View.GONE
            
            // The takaId is inserted into the takatak_id format string, and the same id is handed
            // to the click listener. An empty id hides the whole line.
            val publisherIdTv = fragment.requireView().findViewById<TextView>(R.id.publisher_id_tv)
            if (!TextUtils.isEmpty(publisher.takaId)) {
                val takaId = publisher.takaId
                val formatString = String.format(fragment.resources.getString(R.string.takatak_id), takaId)
                publisherIdTv.text = formatString
                publisherIdTv.setOnClickListener(TakaIdClickListener(takaId, this, publisher))
                publisherIdTv.visibility = View.VISIBLE
            } else {
                publisherIdTv.visibility = View.GONE
            }
            
            // Live state and header are refreshed only after every other profile view has been
            // filled.
            fragment.setLive(publisher.isInLive)
            fragment.refreshHeader()
            
            // Banner and badge are bound last from publisher.event and publisher.badgeBean, using
            // the fragment's activity as context.
            EventBannerHelper.bindEventBanner(fragment.activity!!, fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_events_banner), publisher.event, fragment.fromStack)
            EventBannerHelper.bindBadge(fragment.activity!!, fragment.requireView().findViewById<TextView>(R.id.publisher_badge_tv) as TextView, publisher.badgeBean)
        }
    }
    
    /**
     * On failure the views keep whatever they showed before; only loadingTask is cleared and the
     * message is logged at debug level.
     */
    override fun onFailed(errCode: Int, errMsg: String?) {
        fragment.loadingTask = null
        Logger.d("PublisherActivity", "loadPublisherInfoError=$errMsg")
    }
}
