/*
 * Builds a ViewPager with one tab per entry of the search_result_tabs array, labelled by it and
 * linked to a TabLayout. Position 0 builds the general results page and every other position a
 * videos page. All pages share the same keywords, query source and navigation trail. While the
 * view exists, the fragment also listens for ShowMoreUsersEvent and opens the people search.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The results of one search ("key_words", "query_from" in its arguments): the "All" tab (people and
 * videos, SearchGeneralFragment) and the "Videos" tab (SearchVideosFragment).
 */
class SearchResultFragment : BaseFragment() {
    /** "See more" under the people found: the people search. */
    class ShowMoreUsersEvent {
        /**
         * Received by SearchResultFragment on the main thread while its view exists.
         */
        fun post() = EventBus.getDefault().post(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keyWords = arguments?.getString("key_words")
        // A missing source becomes empty, while a missing keyword stays null and is passed on as
        // it is.
        val queryFrom = arguments?.getString("query_from") ?: ""
        val titles = resources.getStringArray(R.array.search_result_tabs)
        val pager = view.findViewById<ViewPager>(R.id.search_pager)
        // With this behaviour only the shown tab reaches RESUMED and the others stop at STARTED.
        // Pages live in childFragmentManager, so they go with this fragment.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]

            // Called only when the pager finds no page for this position in the fragment manager,
            // so each page is built once and then reused.
            override fun getItem(position: Int): Fragment {
                val page = if (position == 0) SearchGeneralFragment.newInstance(keyWords, queryFrom, fromStack())
                else SearchVideosFragment.newInstance(keyWords, queryFrom, fromStack())
                // requireArguments throws if newInstance made no arguments bundle. The tab index
                // is added to the bundle newInstance made.
                page.requireArguments().putInt("tab_position", position)
                return page
            }
        }
        view.findViewById<TabLayout>(R.id.search_tabs).setupWithViewPager(pager)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMoreUsers(event: ShowMoreUsersEvent) = FriendSearchActivity.start(activity, fromStack())

    /** The search is over: the next one gets its own query id. */
    fun release() {
        BaseSearchFragment.queryId = ""
    }
}
