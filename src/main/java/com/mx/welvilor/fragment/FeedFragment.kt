/*
 * Fills HomeHotFragmentBase's hooks for the For You tab and adds the calls the home page uses to
 * return to the first video and reload.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.View
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import com.mx.welvilor.view.VerticalViewPager

/** The home pager's For You feed (v1/feed/list). */
class FeedFragment : HomeHotFragmentBase() {
    /**
     * Read on each access; 0 when the key is missing.
     */
    override val tabType: Int get() = requireArguments().getInt(KEY_TAB_TYPE)
    override val adPlacement: String get() = "homeFeed"
    override val tabName: String? get() = "For You"

    override fun showEmptyState() {
        findViewCached(R.id.loadRetry)?.visibility = View.VISIBLE
    }

    /**
     * Follow changes do not reload this feed.
     */
    override fun onPublisherUpdated(publisherBean: PublisherBean) {}

    /** Back to the first video, then reloads; [smooth] scrolls there instead of jumping. */
    fun refreshSmooth(smooth: Boolean, showErrorTip: Boolean) {
        // The pager is moved to the first video before the reload starts.
        backToTop(smooth)
        refresh(showErrorTip)
    }

    /**
     * If the view has no pager, nothing happens.
     */
    fun backToTop(smooth: Boolean) {
        (findViewCached(R.id.view_pager) as VerticalViewPager?)?.setCurrentItem(0, smooth)
    }

    /** True once the feed has videos to swipe through. */
    fun canSwipe(): Boolean = (feedAdapter?.count ?: 0) > 0

    companion object {
        /**
         * FollowingFragment uses the same key.
         */
        const val KEY_TAB_TYPE = "tabType"

        @JvmStatic
        fun newInstance(tabType: Int, stack: FromStack?): FeedFragment {
            val fragment = FeedFragment()
            val args = Bundle()
            args.putInt(KEY_TAB_TYPE, tabType)
            FromStack.putToBundle(args, stack)
            fragment.arguments = args
            return fragment
        }
    }
}
