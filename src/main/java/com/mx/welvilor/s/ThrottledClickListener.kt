/*
 * Wraps a click listener so a burst of taps reaches it once, timed with elapsedRealtime so
 * wall-clock changes don't matter.
 */
package com.mx.welvilor.s

import android.os.SystemClock
import android.view.View

/** Passes a click on only when the previous one was at least [interval] ms ago. */
class ThrottledClickListener @JvmOverloads constructor(
    private val listener: View.OnClickListener,
    private val interval: Long = 500
) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Dropped taps leave lastClick alone: with 500 ms, taps at 1000, 1300 and 1600 pass, drop
        // and pass.
        if (lastClick == 0L || now - lastClick >= interval) {
            lastClick = now
            listener.onClick(v)
        }
    }
}
