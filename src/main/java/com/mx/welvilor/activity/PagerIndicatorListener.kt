/*
 * Forwards ViewPager page selections to a FragmentContainerHelper so its indicator follows the
 * current page. Scroll offsets are not forwarded.
 */
package com.mx.welvilor.activity

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.FragmentContainerHelper

class PagerIndicatorListener(private val indicator: FragmentContainerHelper) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        indicator.handlePageSelected(position)
    }

}
