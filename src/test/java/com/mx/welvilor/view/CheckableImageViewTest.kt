/*
 * Checks under Robolectric that toggling a CheckableImageView flips its checked flag. It also
 * checks that the drawable state gains or loses the checked entry, which is what selectors bound
 * to that state read.
 */
package com.mx.welvilor.view

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckableImageViewTest {

    @Test
    fun toggleAddsAndRemovesCheckedDrawableState() {
        val view = CheckableImageView(RuntimeEnvironment.getApplication(), null)
        view.toggle()
        assertTrue(view.isChecked)
        assertTrue(view.drawableState.contains(android.R.attr.state_checked))
        view.toggle()
        assertFalse(view.drawableState.contains(android.R.attr.state_checked))
    }
}
