/*
 * Parameters follow ViewPager's canScroll: checkV includes v itself, and x, y locate the touch.
 */
package com.mx.welvilor.view;

import android.view.View;

/** A view that decides itself whether it can scroll by dx, asked by the swipeable pagers. */
public interface CanScrollChecker {
    boolean canScroll(View v, boolean checkV, int dx, int x, int y);
}
