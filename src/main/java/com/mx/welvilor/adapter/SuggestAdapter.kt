package com.mx.welvilor.adapter

import androidx.fragment.app.FragmentManager
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.view.VerticalViewPager

/** Adapter of the home feed's suggest pager: the videos of creators suggested to follow, one page each. */
class SuggestAdapter(
    fm: FragmentManager,
    viewPager: VerticalViewPager?,
    tabType: Int,
    fromStack: FromStack?
) : FeedAdapter(fm, viewPager, tabType, "", fromStack)
