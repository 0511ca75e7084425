/*
 * Feeds the stock ViewPager touch events with x and y swapped, so a vertical drag drives its
 * horizontal paging logic, while VerticalPageTransformer draws the pages stacked top to bottom.
 * Interception swaps the coordinates back afterwards, because the same event can then go on to the
 * child views. The nested listener interface gives no-op defaults, and addPageListener and
 * removePageListener simply pass such listeners to the pager's own list.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically: its pages are laid out top to bottom
 * ({@link VerticalPageTransformer}) and a vertical drag is handed to the pager as a horizontal one.
 */
public class VerticalViewPager extends ViewPager {
    /** A page listener that hears only what it overrides. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        default void onPageSelected(int position) {
        }

        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Swaps the event's x and y, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero, so the event passes through unchanged instead of being
        // divided by zero.
        if (width > 0 && height > 0) {
            // On a 1080x1920 view, a touch at x=0, y=1920 becomes x=1080, y=0: moving down the
            // screen turns into moving right.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The swap is its own inverse (scaled x maps back to y and y back to x), so a second call
        // restores the real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    public void addPageListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void removePageListener(OnPageChangeListener listener) {
        removeOnPageChangeListener(listener);
    }
}
