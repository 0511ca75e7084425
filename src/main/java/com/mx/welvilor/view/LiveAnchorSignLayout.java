/*
 * Draws a colored stroke ring behind an inflated sign layout. The constructor reads ring color,
 * size, stroke, and the sign's top margin, scale and visibility from attributes, then applies them
 * to the sign. onMeasure takes the ring size from the width when none was given, and onDraw paints
 * the ring centered in the view.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;


import com.next.innovation.takatak.R;

public class LiveAnchorSignLayout extends FrameLayout {

    public Paint ringPaint;
    public int ringSize;
    public int topMargin;
    public float strokeWidth;
    public int measuredSize;
    public float signScale;
    public boolean showSign;


    public LiveAnchorSignLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // FrameLayout skips onDraw by default, so this enables it. Because onDraw runs before
        // children are drawn, the ring sits behind them.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.layout_live_anchor_sign, this);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.LiveAnchorSignLayout);
        // Attribute indices follow the order of the R.styleable.LiveAnchorSignLayout array; unset attributes
        // use the defaults given here.
        int ringColor = attributeArray.getColor(0, getResources().getColor(R.color.color_ff2db2));
        ringSize = attributeArray.getDimensionPixelOffset(4, 0);
        measuredSize = ringSize;
        topMargin = attributeArray.getDimensionPixelOffset(5, 0);
        strokeWidth = attributeArray.getDimension(1, getResources().getDimension(R.dimen.dp2));
        showSign = attributeArray.getBoolean(6, true);
        signScale = attributeArray.getFloat(3, 1.0f);
        attributeArray.recycle();

        //初始化画笔
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);

        ConstraintLayout liveSignLayout = findViewById(R.id.layout_live_sign);

        // Top margin and scale are applied only when the sign is shown; scaling uses the sign's
        // own pivot.
        if (showSign) {
            liveSignLayout.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveSignLayout.getLayoutParams();

            layoutParams.topMargin = topMargin;
            liveSignLayout.setLayoutParams(layoutParams);

            liveSignLayout.setScaleX(signScale);
            liveSignLayout.setScaleY(signScale);
        } else {
            liveSignLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ring size of 0 takes the width from the first measure pass and keeps it, since later
        // passes see a positive value.
        if (ringSize <= 0) {
            ringSize = MeasureSpec.getSize(widthMeasureSpec);
            measuredSize = ringSize;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius is half the ring size minus the stroke width, and the stroke is centered on that
        // radius. With ringSize 100 and stroke 2, the ring covers 47 to 49 px from the center and
        // stays inside the ring size.
        canvas.save();
        //绘制背景圆圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (ringSize / 2) - strokeWidth, ringPaint);

        canvas.restore();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }


}
