package com.mx.welvilor.activity

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.a

class PagerIndicatorListener(private val indicator: a) : ViewPager.m() {
    /**
     * Forwards the selected page position to the indicator so it tracks the pager.
     */
    override fun b(position: Int) {
        indicator.a(position)
    }

}
