package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.concurrent.atomic.AtomicInteger;

import l.i.k.f;
import l.i.k.n_2;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached either end of its range.
    public final void stopNestedScrollIfNeeded(int dy,AppBarLayout appBarLayout,View target,int type){
        // Type 1 is a non-touch (fling) scroll; touch scrolls pass through unchanged.
        if (type == 1) {
            int y = C();
            // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed.
            if((dy < 0 && y == 0)
                    ||(dy > 0 && y == -appBarLayout.getTotalScrollRange())){
                AtomicInteger viewState = n_2.a;
                if(target instanceof f ){
                    ((f)target).d(1);
                }
            }
        }
    }

    @Override
    public void p(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.p(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy,child,target,type);
    }

    @Override
    public void p(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // The bridge overload casts child to AppBarLayout; any other child throws
        // ClassCastException.
        super.p(coordinatorLayout, (AppBarLayout) child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy,(AppBarLayout) child,target,type);
    }

    @Override
    public void r(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Type 0 is a touch scroll; only then is q() called, and super is deliberately not called.
        if (type == 0) {
            q();
        }
        stopNestedScrollIfNeeded(dyUnconsumed,(AppBarLayout) child,target,type);
    }

}
