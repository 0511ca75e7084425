/*
 * ViewPager that watches each touch gesture and reports some horizontal swipes to its swipe
 * listener. A swipe counts only if it starts and ends above a band at the bottom of the screen. On
 * the first page only a rightward swipe counts, on the last page only a leftward one, and on
 * middle pages either direction counts. Every event is then passed on to normal pager handling.
 */
package com.mx.quavefen.shortv.videochoose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mx.welvilor.utils.StatusBarUtils;
import b.a.c.c.g.SwipeHandler;

import com.mx.welvilor.view.SwipeableViewPager;
import com.next.innovation.takatak.R;

public class TCMediaViewPager extends SwipeableViewPager {
    public int swipeThreshold;
    public TCMediaViewPager.SwipeListener swipeListener;
    public float downX;
    public float downY;

    public TCMediaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: with a 2000 px screen and dp140 at 420 px, the threshold is 1580, so both touch
        // points need y below 1580.
        swipeThreshold = StatusBarUtils.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.dp140);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down point is kept so that ACTION_UP can measure the whole gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }

        // 只处理起点和终点都在底部区域以上的横向滑动
        if (ev.getAction() == MotionEvent.ACTION_UP
                && swipeListener != null
                && downY < swipeThreshold
                && ev.getY() < swipeThreshold) {
            int moveX = (int) (ev.getX() - downX);
            int moveY = (int) (ev.getY() - downY);

            // On the first page only a rightward move counts, and on the last page only a leftward
            // move, so edge swipes the pager cannot handle are passed to the listener.
            if (getCurrentItem() == 0) {
                // Both values are ints, so the division truncates: it gives 0 whenever |moveY| is
                // less than moveX. For example, moveX 100 with moveY 80 gives 0 and passes, while
                // moveY 100 gives 1 and fails.
                if (moveX > 30 && Math.abs(moveY) / moveX < 0.5) {
                    ((SwipeHandler) swipeListener).onSwipe(canSwipe);
                }
            } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                if (moveX < -30 && Math.abs(moveY) / -moveX < 0.5) {
                    ((SwipeHandler) swipeListener).onSwipe(canSwipe);
                }
            } else {
                if (Math.abs(moveX) > 30 && Math.abs(moveY) / Math.abs(moveX) < 0.5) {
                    ((SwipeHandler) swipeListener).onSwipe(canSwipe);
                }
            }
        }
        // super is always called, so paging works whether or not the listener fired.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener may be null, which disables the callback, but a non-null value must be a
     * SwipeHandler because of the cast in dispatchTouchEvent.
     */
    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public interface SwipeListener {
    }

}
