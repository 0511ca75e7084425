/*
 * A FeedAdapter with no FromStack whose items arrive in batches through addItems, which appends
 * them and refreshes the pager. release empties the shared list.
 */
package com.mx.welvilor.adapter

import androidx.fragment.app.FragmentManager
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.view.VerticalViewPager

/** The detail screens' pager: a feed page for each item added as it loads. */
class DetailPagerAdapter(fm: FragmentManager, viewPager: VerticalViewPager?, fromType: Int, source: String) :
    FeedAdapter(fm, viewPager, fromType, source, null), VerticalViewPager.OnPageChangeListener {

    fun addItems(items: List<FeedItem>) = appendList(items)

    /** Drops the items when the screen goes; its pages release their players as they are destroyed. */
    fun release() = list.clear()
}
