/*
 * Keeps only the time of the last unpaired tap, taken from a clock that never jumps.
 */
package com.mx.welvilor.listener

import android.os.SystemClock
import android.view.View

/** Tells a single tap on a tab from a second tap within [DOUBLE_TAP_MS]. */
abstract class TabClickListener : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // A double tap still fires single first; resetting to 0 makes taps at 1000, 1200 and 1400
        // ms come out as single, double, single.
        if (lastClick != 0L && now - lastClick < DOUBLE_TAP_MS) {
            lastClick = 0L
            onDoubleClick()
        } else {
            lastClick = now
            onSingleClick()
        }
    }

    abstract fun onSingleClick()

    abstract fun onDoubleClick()

    companion object {
        const val DOUBLE_TAP_MS = 300L
    }
}
