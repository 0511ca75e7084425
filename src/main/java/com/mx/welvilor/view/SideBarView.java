/*
 * Draws the entries of SideBarLetters.LETTERS as equal-height rows in a vertical strip and turns
 * touch positions into row indexes. Each touch event maps its y coordinate to a row. When the row
 * changes and is in range, the listener gets that letter, the index is stored and the view is
 * invalidated. Lifting the finger clears the stored index, so touching the same letter again is
 * reported again.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.next.innovation.takatak.R;

import androidx.core.content.res.ResourcesCompat;

public class SideBarView extends View {
    public OnLetterChangedListener letterListener;
    public Context context;
    public String[] letters;
    public Paint paint;

    //上次触摸事件的下标
    public int lastTouchedIndex = -1;

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        letters = SideBarLetters.LETTERS;

        //设置画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.white_a40));
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.font_roboto_regular));
        // 12 dp rounded to pixels. For example, density 2.75 gives 33 + 0.5, truncated to 33.
        paint.setTextSize((int) (12 * context.getResources().getDisplayMetrics().density + 0.5f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float y = event.getY();
        int oldTouchedIndex = lastTouchedIndex;
        final OnLetterChangedListener listener = letterListener;
        // Row from y position. For example, height 520, 26 letters and y = 130 give 6.5, truncated
        // to 6. y at or below -height/26 or at or beyond the height yields an out-of-range index,
        // which is ignored below.
        int newTouchIndex = (int) (y / getHeight() * letters.length);
        //如果touch事件弹起事件，则把上次触摸事件的下标为-1
        //否则的话在范围内的话，如果曾触摸过以表变化状态则更新，并且刷新界面
        if (action == MotionEvent.ACTION_UP) {
            lastTouchedIndex = -1;
            invalidate();
        } else {
            if (oldTouchedIndex != newTouchIndex) {
                if (newTouchIndex >= 0 && newTouchIndex < letters.length) {

                    if (listener != null) {
                        listener.onLetterChanged(letters[newTouchIndex]);
                    }
                    lastTouchedIndex = newTouchIndex;
                    invalidate();
                }
            }
        }
        // Always consumes the event so the strip keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();

        // Integer division, so leftover pixels stay unused at the bottom. Each letter's baseline
        // sits at the bottom of its row.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            float px = width / 2.0f - paint.measureText(letters[i]) / 2.0f;
            float x = px + 5.0f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }

    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.letterListener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

}
