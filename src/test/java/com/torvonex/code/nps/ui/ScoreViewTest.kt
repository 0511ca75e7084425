/*
 * Builds a ScoreView in Robolectric and checks that taps on its items are reported through the
 * selection listener and leave only the last tapped item selected.
 */
package com.torvonex.code.nps.ui

import app.nps.core.score.item.ScoreItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScoreViewTest {

    @Test
    fun aTappedScoreIsSelectedAloneAndReported() {
        val view = ScoreView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val reported = mutableListOf<Int>()
        view.setScoreSelectionListener { reported += it }
        assertEquals(10, view.childCount)

        view.getChildAt(8).performClick()
        view.getChildAt(2).performClick()
        view.getChildAt(2).performClick()
        // Three taps, two of them on the same child, must give exactly three reports in this
        // order, and getCurrentScore then matches the last one, 3.
        assertEquals(listOf(0, 9, 3), reported)
        assertEquals(3, view.getCurrentScore())
        assertTrue((view.getChildAt(2) as ScoreItemView).isSelected)
        assertFalse((view.getChildAt(8) as ScoreItemView).isSelected)
    }
}
