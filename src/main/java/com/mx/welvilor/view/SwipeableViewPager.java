/*
 * Horizontal ViewPager with a canSwipe switch that blocks touch and key paging when false. It also
 * has a static helper that forwards swipe-enable requests to the hosting activity. canScroll lets
 * nested pagers keep the drag except at their first or last page, and defers to views implementing
 * CanScrollChecker. A RecyclerView never keeps a horizontal drag here, so this pager still pages
 * over lists.
 */
package com.mx.welvilor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mx.welvilor.utils.ActivityUtils;

public class SwipeableViewPager extends ViewPager {
    public boolean canSwipe = true;

    public interface OnSwipeStateListener {
        void onSwipeStateChanged(boolean enabled);
    }

    /**
     * Only notifies when the activity implements the listener and ActivityUtils.isAlive
     * returns true.
     */
    public static void setSwipeEnabled(Activity activity, boolean enabled) {
        notifySwipeState(activity, enabled);
    }

    /**
     * Does nothing when the activity does not implement OnSwipeStateListener or
     * ActivityUtils.isAlive returns false.
     */
    public static void notifySwipeState(Activity activity, boolean enabled) {
        if (activity instanceof OnSwipeStateListener) {
            if (ActivityUtils.isAlive(activity)) {
                ((OnSwipeStateListener) activity).onSwipeStateChanged(enabled);
            }
        }
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            ViewPager p = (ViewPager) v;
            int scrollIndex = p.getCurrentItem();
            PagerAdapter adapter = p.getAdapter();
            int itemCount = 0;
            if (adapter != null) {
                itemCount = adapter.getCount();
            }
            // A nested pager releases the drag when already at its last page moving forward (dx <
            // 0) or its first page moving back (dx > 0). An empty adapter makes the last index -1,
            // so only the first-page rule matches.
            if ((scrollIndex == itemCount - 1 && dx < 0) || (scrollIndex == 0 && dx > 0)) {
                return false;
            }

            if (v instanceof SwipeableViewPager) {
                return ((SwipeableViewPager) v).canSwipe;
            }
            return true;
        }

        if (v instanceof CanScrollChecker) {
            return ((CanScrollChecker) v).canScroll(v, checkV, dx, x, y);
        }

        if (v instanceof RecyclerView) {
            // Unlike the vertical variant, a RecyclerView child never blocks a horizontal page
            // swipe.
            return false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Keyboard paging is refused while swiping is disabled.
        return canSwipe && super.executeKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // A false canSwipe short-circuits before super, so the pager never starts tracking the
            // gesture.
            return canSwipe && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the pager's touch handling is printed and the event
            // is treated as not intercepted.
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

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }
}
