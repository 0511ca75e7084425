/*
 * Builds two custom views from hand-made attribute sets and checks that each value reaches the
 * right property or child view.
 */
package com.mx.welvilor.view

import android.view.View
import com.next.innovation.takatak.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The views read their attributes by index; the declare-styleables must keep that order. */
@RunWith(RobolectricTestRunner::class)
class StyledAttributesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun liveSignReadsRingSizeAndHidesSign() {
        // Pixel units keep the values free of density scaling, so 40px reads back as exactly 40.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.liveRingSize, "40px")
            .addAttribute(R.attr.liveSignTopMargin, "6px")
            .addAttribute(R.attr.liveShowSign, "false")
            .build()
        val view = LiveAnchorSignLayout(context, attrs)
        assertEquals(40, view.ringSize)
        assertEquals(6, view.topMargin)
        // A false liveShowSign must hide the sign child entirely.
        assertEquals(View.GONE, view.findViewById<View>(R.id.layout_live_sign).visibility)
    }

    @Test
    fun roundButtonPutsBottomCornersInDrawableOrder() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rbRadiusBottomLeft, "10px")
            .addAttribute(R.attr.rbRadiusTopRight, "4px")
            .build()
        // Only two corners are set, so the other two must default to 0. Each corner fills an x,y
        // pair, so top-right 4 sits at indices 2 and 3 and bottom-left 10 at indices 6 and 7.
        val view = RoundButtonTextView(context, attrs)
        // GradientDrawable takes top-left, top-right, bottom-right, bottom-left.
        assertArrayEquals(floatArrayOf(0f, 0f, 4f, 4f, 0f, 0f, 10f, 10f), view.shapeDrawable.cornerRadii, 0f)
    }
}
