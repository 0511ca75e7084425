/*
 * Shows a tabbed favourites screen in which a ViewPager holds one fragment per entry of the
 * favourite-type string array, and a MagicIndicator tab strip is bound to the pager so that tab
 * taps and swipes stay in step. The companion's start puts the from-stack and a starting tab index
 * into the intent, and onCreate selects that tab only after the adapter and indicator are wired.
 * Every tab fragment gets the same from-stack in its arguments, and onStart logs a page-shown
 * analytics event each time the screen becomes visible.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.main.core.activity.NavigationClickListener
import app.main.core.activity.PageChangeListener
import app.main.core.activity.TabAdapter
import com.mx.welvilor.n.AnalyticsEvent
import app.common.core.fragment.HashtagFavListFragment as FavLiveFragment
import app.main.core.fragment.FavTopicFragment
import app.core.main.fragment.SoundsFavFragmentBase
import app.core.main.fragment.VideoFavFragmentBase
import net.lucode.hackware.magicindicator.ViewPagerHelper as CollectionUtils
import com.mx.welvilor.fragment.MyLikeFragment
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter as w
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class FavouriteActivity : ActivityBase() {
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val view_pager get() = findViewById<ViewPager>(R.id.view_pager)
    private val magic_indicator get() = findViewById<MagicIndicator>(R.id.magic_indicator)
    var tabNavigator: CommonNavigator? = null
    lateinit var tabTitles: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        // Must be filled before the adapter is attached, because the adapter's getCount reads
        // tabTitles and a lateinit read before assignment throws.
        tabTitles = resources.getStringArray(R.array.array_favourite_type)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))

        // Pages within three positions of the current one stay alive, so nearby tab fragments are
        // not destroyed and rebuilt on every swipe.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = FavouritePagerAdapter(supportFragmentManager, fromStack)
        view_pager.addOnPageChangeListener(PageChangeListener())

        tabNavigator = CommonNavigator(this)
        tabNavigator!!.setAdjustMode(true)
        tabNavigator?.setAdapter(TabAdapter(this))
        magic_indicator.navigator = tabNavigator
        // ViewPagerHelper.bind forwards the pager's scroll and page-selected callbacks to the
        // indicator so the highlighted tab follows the pager.
        CollectionUtils.bind(magic_indicator, view_pager)

        // Set last so the indicator is already bound when the page changes; a missing extra gives
        // tab 0, and ViewPager clamps an index beyond the page count.
        view_pager.currentItem = intent.getIntExtra("selectTab", 0)
    }

    override fun onStart() {
        super.onStart()
        // The from-stack comes from the base class and may be null, in which case the event
        // carries a null "fromstack" value.
        val fromStack = fromStack
        val event = AnalyticsEvent.create("favPageShown")
        event.put("fromstack", fromStack?.toString())
        event.send(true)
    }

    /**
     * Declared inner so getCount can read the activity's tabTitles, which ties the number of pages
     * to the string array's length.
     */
    inner class FavouritePagerAdapter(fm: FragmentManager, val fromStack: FromStack?)
        : w(fm) {

        override fun getCount(): Int {
            return tabTitles.size
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is held yet;
         * positions 0 to 3 map to fixed fragment types and any higher position falls to
         * MyLikeFragment.
         */
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment
            when(position){
                0 -> {
                    fragment = VideoFavFragmentBase()
                    var bundle = Bundle()
                    FromStack.putToBundle(bundle, fromStack)
                    fragment.arguments = bundle
                }
                1 -> {
                    fragment = FavLiveFragment()
                    var bundle = Bundle()
                    FromStack.putToBundle(bundle, fromStack)
                    fragment.arguments = bundle
                }
                2 ->{
                    fragment = SoundsFavFragmentBase()
                    var bundle = Bundle()
                    FromStack.putToBundle(bundle, fromStack)
                    fragment.arguments = bundle
                }
                3 -> {
                    fragment = FavTopicFragment()
                    val bundle = Bundle()
                    FromStack.putToBundle(bundle, fromStack)
                    fragment.arguments = bundle
                }
                else -> {
                    val bundle = Bundle()
                    // Only this branch adds "from_type" to the arguments; the other tabs receive
                    // just the from-stack.
                    bundle.putInt("from_type", 3)
                    FromStack.putToBundle(bundle, fromStack)
                    fragment = MyLikeFragment()
                    fragment.arguments = bundle
                }
            }
            return fragment
        }

    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, fromStack: FromStack?,selectTab:Int) {
            val intent = Intent(activity, FavouriteActivity::class.java)
            FromStack.putToIntent(intent, fromStack)
            intent.putExtra("selectTab",selectTab)
            activity.startActivity(intent)
        }
    }
}
