/*
 * A TextView that draws its text through its own centered StaticLayout instead of TextView
 * drawing. onSizeChanged rebuilds that layout at the new width, and onDraw draws only that layout.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterTextView extends AppCompatTextView {
    private TextPaint textPaint;
    private StaticLayout staticLayout;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text, size and color are read here, so the drawn text reflects their values at the last size
     * change, not later setText or color calls.
     */
    private void rebuildLayout() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        staticLayout = new StaticLayout(this.getText(), textPaint,
                getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F,
                false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text rendering, such as drawables or
        // padding, does not appear.
        staticLayout.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildLayout();
    }
}
