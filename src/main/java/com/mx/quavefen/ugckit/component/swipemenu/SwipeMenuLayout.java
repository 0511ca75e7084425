/*
 * A FrameLayout that holds a swipe menu row and adds no behaviour of its own.
 */
package com.mx.quavefen.ugckit.component.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The row layout that holds a swipe menu. */
public class SwipeMenuLayout extends FrameLayout {
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
