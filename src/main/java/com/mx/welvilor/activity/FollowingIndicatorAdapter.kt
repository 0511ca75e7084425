/*
 * Builds the tab strip over FollowingActivity's pager from the activity's parallel arrays.
 * pageTypes gives the count, and tabTitles and followCounts must hold at least that many entries,
 * indexed the same way. Each title reads its text once, when it is built, so a changed count shows
 * only when the navigator asks for views again. Tapping a title moves the pager to that index.
 */
package com.mx.welvilor.activity

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.utils.CountFormatter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.next.innovation.takatak.R

/** FollowingActivity's tabs: each title is the page name with its live count, e.g. "Followers 12". */
class FollowingIndicatorAdapter(private val activity: FollowingActivity, private val statusBarHeight: Int) :
    CommonNavigatorAdapter() {
    override fun getCount(): Int = activity.pageTypes.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = SimplePagerTitleView(context)
        // The count is passed through CountFormatter before it joins the title with a space, for
        // example "Followers 12".
        title.text = "${activity.tabTitles[index]} ${CountFormatter.format(activity.followCounts[index])}"
        title.normalColor = Color.GRAY
        title.selectedColor = Color.BLACK
        title.setOnClickListener { activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index }
        return title
    }

    override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context)
}
