/*
 * Forwards each ViewPager page selection to a FragmentContainerHelper, so the tab indicator moves
 * to the newly selected page.
 */
package com.mx.welvilor.activity

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.FragmentContainerHelper

class IndicatorPageListener(private val helper: FragmentContainerHelper) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        helper.handlePageSelected(position)
    }
}
