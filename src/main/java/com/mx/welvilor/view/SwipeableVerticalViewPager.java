/*
 * A vertical pager with a canSwipe switch that blocks touch and key paging when false. Its
 * canScroll override decides when a child under the drag keeps it instead of this pager. Nested
 * pagers release at their first or last page, views implementing CanScrollChecker decide for
 * themselves, and a RecyclerView is asked about the opposite direction of dx.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SwipeableVerticalViewPager extends VerticalViewPager {
    public boolean canSwipe = true;

    public SwipeableVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A nested pager gives up the drag at its edges. For example, 3 pages, current page 2 and
        // dx = -10 return false, so this pager moves. With no adapter, itemCount is 0 and only the
        // first-page rule can apply.
        if (v != this && v instanceof ViewPager) {
            ViewPager p = (ViewPager) v;
            int scrollIndex = p.getCurrentItem();
            PagerAdapter adapter = p.getAdapter();
            int itemCount = 0;
            if (adapter != null) {
                itemCount = adapter.getCount();
            }
            if ((scrollIndex == itemCount - 1 && dx < 0) || (scrollIndex == 0 && dx > 0)) {
                return false;
            }

            // A nested swipeable pager with swiping turned off does not claim the drag.
            if (v instanceof SwipeableVerticalViewPager) {
                return ((SwipeableVerticalViewPager) v).canSwipe;
            }
            return true;
        }

        if (v instanceof CanScrollChecker) {
            return ((CanScrollChecker) v).canScroll(v, checkV, dx, x, y);
        }

        if (v instanceof RecyclerView) {
            // Claims the drag only when vertical checks are requested and the list can still
            // scroll in the direction -dx.
            return checkV && v.canScrollVertically(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return canSwipe && super.executeKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When canSwipe is false, super is never reached, so the pager keeps no drag state for
            // this gesture.
            return canSwipe && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return canSwipe && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes effect from the next touch or key event.
     */
    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }
}
