/*
 * Connects a MagicIndicator to a ViewPager by forwarding each of the pager's three page-change
 * callbacks unchanged to the indicator, and adds null-safe empty checks for collections and
 * arrays.
 */
package com.mx.welvilor.utils

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator

object CollectionUtils {
    /** Lets the indicator follow the pager's scrolling and page changes. */
    @JvmStatic
    fun bindViewPager(indicator: MagicIndicator, pager: ViewPager) {
        // The listener is only ever added, never replaced or removed, so binding the same pair
        // twice makes the indicator receive every event twice.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
        })
    }

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()
}
