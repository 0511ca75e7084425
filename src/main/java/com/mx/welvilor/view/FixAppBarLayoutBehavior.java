/*
 * An AppBarLayout behavior that stops a non-touch nested scroll, such as a fling, once the app bar
 * is fully expanded or collapsed. It lets only touch scrolls pass unconsumed distance into the app
 * bar. Each nested-scroll callback runs its base step first, then checks whether to stop.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.NestedScrollingChild2;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached either end of its range.
    public final void stopNestedScrollIfNeeded(int dy,AppBarLayout appBarLayout,View target,int type){
        // Type 1 is ViewCompat.TYPE_NON_TOUCH; touch scrolls are never stopped here.
        if (type == 1) {
            int y = getTopAndBottomOffset();
            // Offset 0 is fully expanded and -totalScrollRange fully collapsed. Example: with a
            // 200px range, a fling with dy < 0 stops at offset 0, one with dy > 0 at -200.
            if((dy < 0 && y == 0)
                    ||(dy > 0 && y == -appBarLayout.getTotalScrollRange())){
                // stopNestedScroll(1) ends only the non-touch scroll on the child that is
                // scrolling.
                if(target instanceof NestedScrollingChild2 ){
                    ((NestedScrollingChild2)target).stopNestedScroll(1);
                }
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Checked after super, so the offset already includes this step's movement.
        stopNestedScrollIfNeeded(dy,child,target,type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Type 0 is a touch scroll; only then does the app bar take the unconsumed scroll.
        if (type == 0) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        }
        // The stop test uses dyUnconsumed, the distance the child could not scroll itself.
        stopNestedScrollIfNeeded(dyUnconsumed,child,target,type);
    }

}
