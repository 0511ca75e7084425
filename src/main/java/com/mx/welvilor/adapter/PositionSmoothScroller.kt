/*
 * A LinearSmoothScroller that, on vertical scrolls, lines the target's top up with the list's top
 * instead of scrolling only far enough to show it.
 */
package com.mx.welvilor.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Smooth scroll that brings the target position to the top of the list. */
class PositionSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
