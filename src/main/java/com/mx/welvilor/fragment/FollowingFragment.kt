/*
 * Fills HomeHotFragmentBase's hooks for the Following tab, like FeedFragment, but reloads whenever
 * a publisher changes.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.View
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R

/** The home pager's Following feed (v1/feed/following): videos of the people the user follows. */
class FollowingFragment : HomeHotFragmentBase() {
    /**
     * Read with FeedFragment's key, the one newInstance below writes; 0 if it is missing.
     */
    override val tabType: Int get() = requireArguments().getInt(FeedFragment.KEY_TAB_TYPE)
    override val adPlacement: String get() = "followingFeed"
    override val tabName: String? get() = "Following"

    /**
     * Shows the retry view, as FeedFragment does.
     */
    override fun showEmptyState() {
        findViewCached(R.id.loadRetry)?.visibility = View.VISIBLE
    }

    /** A follow or unfollow changes this feed: it is loaded again. */
    override fun onPublisherUpdated(publisherBean: PublisherBean) {
        fetchFeeds(false, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(tabType: Int, stack: FromStack?): FollowingFragment {
            val fragment = FollowingFragment()
            val args = Bundle()
            args.putInt(FeedFragment.KEY_TAB_TYPE, tabType)
            // The navigation trail goes into the same arguments.
            FromStack.putToBundle(args, stack)
            fragment.arguments = args
            return fragment
        }
    }
}
