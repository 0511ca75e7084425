package com.mx.welvilor.activity

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyBottlesActivityTest {
    @Test
    fun tabsShowTheArrayTitlesAndATapTurnsThePage() {
        val bottles = Robolectric.buildActivity(MyBottlesActivity::class.java).setup().get()
        val indicator = bottles.findViewById<MagicIndicator>(R.id.tab_magic_indicator)
        assertEquals(bottles.resources.getStringArray(R.array.array_bottles_type).toList(), texts(indicator))
        settle()
        fun find(v: android.view.View): List<TextView> = if (v is TextView) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it)) } else emptyList()
        find(indicator)[1].performClick()
        assertEquals(1, bottles.findViewById<ViewPager>(R.id.view_pager).currentItem)
    }
}
