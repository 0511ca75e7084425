/*
 * Copies the selected pager index straight into FollowingActivity.followType, so the page order
 * must match the followType values the activity uses.
 */
package com.mx.welvilor.activity

import androidx.viewpager.widget.ViewPager

/** Keeps FollowingActivity's followType on the page shown (0 followers, 1 following). */
class FollowingPageChangeListener(private val activity: FollowingActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.followType = position
    }
}
