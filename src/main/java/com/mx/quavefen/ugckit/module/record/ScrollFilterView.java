/*
 * Feeds every touch to a GestureDetector and turns the results into callbacks. A confirmed single
 * tap gives its coordinates, a double tap gives the event, and a fling steps a filter index. The
 * index only lives in this view. A left fling adds 1 and a right fling subtracts 1, floored at 0
 * with no upper limit. For example, from 0 a right fling stays at 0 and a left fling gives 1.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The touch layer over the preview: a tap focuses, a double tap flips, a side swipe steps the filter. */
public class ScrollFilterView extends FrameLayout {
    public interface OnGestureListener {
        void onDoubleTap(MotionEvent e);

        void onSingleTap(float x, float y);

        void onFilterChange(int level);
    }

    private OnGestureListener listener;
    private int filterIndex;
    private final GestureDetector detector;

    public ScrollFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed, or the detector would not get the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap arrives only once the double-tap window has passed without a
                // second tap.
                if (listener != null) {
                    listener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only the sign of the horizontal speed is used. The speed's size and the vertical
                // motion are ignored.
                filterIndex = Math.max(0, filterIndex + (velocityX < 0 ? 1 : -1));
                if (listener != null) {
                    listener.onFilterChange(filterIndex);
                }
                return true;
            }
        });
    }

    public void setOnRecordFilterListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer is returned, so the view keeps the touch stream after the down
        // event it claims.
        return detector.onTouchEvent(event);
    }
}
