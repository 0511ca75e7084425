/*
 * Listeners for the favourites screen. The back button finishes the activity, and each page change
 * is logged as favTabShown. The tab strip adapter builds one title per entry of the activity's
 * tabTitles, with a line indicator under them. Titles and pages are matched by index, so tabTitles
 * must follow the pager's page order.
 */
package app.main.core.activity

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.activity.FavouriteActivity
import com.mx.welvilor.n.AnalyticsEvent
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Closes the given activity on any click, the same way back does.
 */
class NavigationClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Reports each favourites tab the user turns to. */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Sends the zero-based page index as tab on every selection. This includes a title tap,
        // which sets the pager's currentItem.
        AnalyticsEvent.create("favTabShown").put("tab", position).send()
    }
}

/** The favourites tabs' titles; a tapped title turns the pager to its page. */
class TabAdapter(private val activity: FavouriteActivity) : CommonNavigatorAdapter() {
    /**
     * Read on each call, so the strip reflects tabTitles whenever the navigator asks for the count
     * again.
     */
    override fun getCount(): Int = activity.tabTitles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = SimplePagerTitleView(context).apply {
        text = activity.tabTitles[index]
        normalColor = context.resources.getColor(R.color.white_a60)
        selectedColor = context.resources.getColor(R.color.white_fb)
        // Looks up the pager by id at tap time, so view_pager must exist in the activity's layout;
        // the tapped index becomes the current page.
        setOnClickListener { activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index }
    }

    override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context)
}
