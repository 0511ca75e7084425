/*
 * Shows a two-page ViewPager of bottle fragments under a MagicIndicator tab bar whose titles come
 * from a string array resource. onCreate loads the titles first, attaches the pager adapter, then
 * builds the indicator, because the adapters read the titles. Tapping a title changes the pager's
 * page, and page selections then reach a FragmentContainerHelper through IndicatorPageListener,
 * which animates the indicator. Callers open the screen for a result, and the back icon finishes
 * it.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.App
import com.mx.welvilor.fragment.FirstPageFragment
import com.mx.welvilor.fragment.SecondPageFragment
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MyBottlesActivity : ActivityBase() {

    companion object {

        /**
         * Started for a result under the caller's request code; SINGLE_TOP with CLEAR_TOP reuses
         * an instance already on the back stack and removes the activities above it.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, MyBottlesActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * List form of channels used by the navigator adapter; it is null until onCreate fills it, so
     * the adapter's !! calls fail if they run earlier.
     */
    private var mDataList: List<String>? = null

    /**
     * Lateinit, so reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException; the pager adapter reads titles from it.
     */
    private lateinit var channels: Array<out String>

    /**
     * Also held in a local of the same name inside initMagicIndicator.
     */
    private var commonNavigator: CommonNavigator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bottle)

        // Titles must be loaded before the adapters below are attached, since both adapters read
        // them.
        channels = resources.getStringArray(R.array.array_bottles_type)
        mDataList = channels.toList()

        // A limit of 2 keeps up to two pages on each side alive, so with two pages neither
        // fragment's view is destroyed when swiping.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.view_pager).adapter =
            ViewPagerAdapter(supportFragmentManager)

        initMagicIndicator()

        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }

    }

    private fun initMagicIndicator() {
        //ScreenWidth
        val metrics = App.getContext().resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val commonNavigator = CommonNavigator(this)
        this.commonNavigator = commonNavigator
        // Adjust mode spreads the titles across the navigator's width by their weights instead of
        // letting them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // The number of tabs follows the string array's length, while the pager's page
                // count is fixed by ViewPagerAdapter.
                return mDataList!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.paint.isFakeBoldText = true
                colorTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.white_a70)
                colorTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(context, android.R.color.white)
                colorTransitionPagerTitleView.text = mDataList!![index]
                colorTransitionPagerTitleView.setTextSize(14f)
                colorTransitionPagerTitleView.setOnClickListener {
                    // Changing the page fires onPageSelected, which hands the position to the
                    // FragmentContainerHelper registered below.
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                }
                return colorTransitionPagerTitleView

            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MATCH_EDGE sizes the line to each title's edges; with equal weights and two
                // titles each title spans half the screen, e.g. 1080 px gives 540f for lineWidth.
                indicator.mode = LinePagerIndicator.MODE_MATCH_EDGE
                indicator.lineWidth = (screenWidth / 2).toFloat()
                indicator.setColors(ContextCompat.getColor(context, android.R.color.white))
                return indicator
            }

            // Equal weights give each title the same share of the width in adjust mode.
            override fun getTitleWeight(context: Context, index: Int): Float {
                return 1f
            }
        }

        val magicIndicator = findViewById<MagicIndicator>(R.id.tab_magic_indicator)
        // Attaching the navigator is what creates its title container used just below.
        magicIndicator.navigator = commonNavigator

        // must after setNavigator
        commonNavigator.titleContainer?.let {
            // Dividers are drawn only between titles, never before the first or after the last.
            val titleContainer = it
            titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            titleContainer.dividerDrawable = DividerDrawable()

        }

        // The indicator is driven by this helper rather than bound to the pager, so it animates on
        // each selection with a 300 ms overshoot instead of following the scroll offset.
        val fragmentContainerHelper =
            FragmentContainerHelper(findViewById<MagicIndicator>(R.id.tab_magic_indicator))
        fragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        fragmentContainerHelper.setDuration(300)
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
            IndicatorPageListener(fragmentContainerHelper)
        )
        // The listener is attached before page 0 is chosen, so the first page is selected once the
        // indicator and helper are ready.
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    override fun isSupportSwipeBack(): Boolean {
        return true
    }

    private inner class ViewPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Position 0 gets FirstPageFragment and any other position SecondPageFragment;
            // FragmentPagerAdapter calls getItem only when the FragmentManager does not already
            // hold that page.
            return when (position) {
                0 -> FirstPageFragment()
                else -> SecondPageFragment()
            }
        }

        override fun getCount(): Int {
            // Fixed at two pages regardless of how many titles the array holds.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles come from the same array as the tabs, e.g. position 1 reads its second entry.
            return channels[position]
        }
    }
}
