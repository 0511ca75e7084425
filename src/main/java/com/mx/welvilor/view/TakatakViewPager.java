/*
 * ViewPager whose touch paging can be switched off with setDisableScroll. While disabled, both
 * intercept and touch handling return false before the pager sees the event, so it does not page.
 * When enabled, any IllegalArgumentException thrown by the pager's touch handling is printed and
 * the event is treated as unhandled. Key events are not overridden.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TakatakViewPager extends ViewPager {
    public boolean disableScroll;

    public TakatakViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked before super so a disabled pager keeps no partial drag state.
        if(disableScroll){
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(disableScroll){
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes effect on the next touch event.
     */
    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }
}
