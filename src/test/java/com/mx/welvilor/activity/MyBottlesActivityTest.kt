/*
 * Checks MyBottlesActivity's tabs and pages. The first test needs no server: the tab labels must
 * equal array_bottles_type in order, and tapping the second label moves the ViewPager to 1. The
 * second test signs in and finds each list page by fragment class. The page with one item is the
 * SecondPageFragment. The page with two items is the other FirstPageFragment, excluded from
 * matching SecondPageFragment in case that class also passes the first check.
 */
package com.mx.welvilor.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.fragment.FirstPageFragment
import com.mx.welvilor.fragment.SecondPageFragment
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyBottlesActivityTest {
    @Test
    fun tabsShowTheArrayTitlesAndATapTurnsThePage() {
        val bottles = Robolectric.buildActivity(MyBottlesActivity::class.java).setup().get()
        val indicator = bottles.findViewById<MagicIndicator>(R.id.tab_magic_indicator)
        // texts keeps only shown TextViews, and the labels are read before settle.
        assertEquals(bottles.resources.getStringArray(R.array.array_bottles_type).toList(), texts(indicator))
        settle()
        // This local find hides the shared one. It collects every TextView, shown or not, in tree
        // order.
        fun find(v: android.view.View): List<TextView> = if (v is TextView) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it)) } else emptyList()
        find(indicator)[1].performClick()
        assertEquals(1, bottles.findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun thePagesListTheUsersBottlesAndATapOpensOne() = standInServer().use {
        signIn()
        val bottles = Robolectric.buildActivity(MyBottlesActivity::class.java).setup().get()
        settle()
        fun list(page: androidx.fragment.app.Fragment) = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val picked = list(bottles.supportFragmentManager.fragments.first { it is SecondPageFragment })
        assertEquals(1, picked.adapter!!.itemCount)
        // The extra `!is` check keeps the lookup off the second page even if that page is also a
        // FirstPageFragment.
        val thrown = list(bottles.supportFragmentManager.fragments.first { it is FirstPageFragment && it !is SecondPageFragment })
        assertEquals(2, thrown.adapter!!.itemCount)
        // Adapter position 1 is the second row of the two-item page.
        thrown.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(bottles).nextStartedActivity
        // The detail intent must carry the tapped FeedItem as a parcelable and the type value this
        // page passes.
        assertEquals("b2", detail.getParcelableExtra<FeedItem>("item")!!.id)
        assertEquals(12, detail.getIntExtra("type", 0))
    }
}
