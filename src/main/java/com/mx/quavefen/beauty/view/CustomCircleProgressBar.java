/*
 * Draws a circular progress ring on top of the standard ProgressBar state, with an optional bitmap
 * inside it. The constructor reads sizes, angles, colors and the bitmap resource from styled
 * attributes, then decodes the bitmap. onMeasure fixes a square size and derives the drawing
 * radius. onDraw moves the origin to the view center, calls drawProgress, then paints the bitmap.
 * The arc and bitmap rectangles are built from radius on first draw and reused afterwards, so they
 * keep that first radius.
 */
package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.core.common.util.DisplayUtil;
import app.core.sdk.beauty.Styleable;

import com.next.innovation.takatak.R;

public class CustomCircleProgressBar extends ProgressBar {
    //圆圈的半径
    public int circleRadius;
    //圆弧起始角度
    public int startAngle;
    //圆弧经过的角度
    public int sweepAngle;
    //背景圆弧条的宽度
    public int bgStrokeWidth;
    //进度宽度
    public int progressStrokeWidth;
    //背景圆弧显示的颜色
    public int bgColor;
    //进度圆弧显示的颜色
    public int progressColor;
    public Paint paint;
    public RectF arcBounds;
    /**
     * Radius used for the arc and the bitmap. onMeasure sets it to circleRadius minus half the
     * wider stroke, so the stroke stays inside the view.
     */
    public int radius;
    public Bitmap innerBitmap;
    public boolean circleProgressShow = true;//圆圈默认是显示的
    public boolean innerBitmapEnabled;
    public int innerBitmapResId;
    public Rect bitmapBounds;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes are read by index into Styleable.circleProgressBar, and each getter falls
        // back to the default given when the attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleable.circleProgressBar);
        circleRadius = (int) ta.getDimension(0, DisplayUtil.dpToPx(10.0F));
        bgStrokeWidth = (int) ta.getDimension(3,DisplayUtil.dpToPx(2.0F));
        progressStrokeWidth =(int) ta.getDimension(8,DisplayUtil.dpToPx(2.0F));
        startAngle = ta.getInteger(7,0);
        sweepAngle = ta.getInteger(6,360);
        bgColor = ta.getColor(4, getResources().getColor(R.color.download_progress_bar_bg_color));
        progressColor = ta.getColor(5, getResources().getColor(R.color.download_progress_bar_color));
        innerBitmapEnabled = ta.getBoolean(1, false);
        innerBitmapResId = ta.getResourceId(2, R.drawable.white_ripple);
        // The TypedArray is recycled only after every value has been read from it.
        ta.recycle();
        paint = new Paint();
        // The bitmap is decoded here from the configured or default resource, but
        // innerBitmapEnabled still decides whether onDraw paints it.
        innerBitmap = BitmapFactory.decodeResource(getResources(), innerBitmapResId);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Each axis takes the diameter, capped by the spec size when the parent gives EXACTLY or
        // AT_MOST; with UNSPECIFIED it is just the diameter.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = Math.min(widthSize, circleRadius * 2);
        } else {
            // Here circleRadius is already in pixels, so the default size is the diameter.
            width = circleRadius * 2;
            if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = Math.min(heightSize, circleRadius * 2);
        } else {
            height = circleRadius * 2;
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        // Example: circleRadius 30, width EXACTLY 100 and height AT_MOST 40 give width 60 and
        // height 40. The view becomes 40 by 40 and circleRadius drops to 20. With both strokes at
        // 6, the drawing radius is 17.
        int desireDimen = Math.min(width, height);
        if (circleRadius > desireDimen / 2) {
            circleRadius = desireDimen / 2;
        }
        radius = circleRadius - Math.max(bgStrokeWidth, progressStrokeWidth) / 2;
        setMeasuredDimension(desireDimen, desireDimen);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.save();
        // Moving the origin to the center lets the arc and bitmap rectangles be centered on zero;
        // restore undoes the move.
        canvas.translate(halfWidth, halfHeight);
        drawProgress(canvas);
        if (innerBitmapEnabled && this.innerBitmap != null) {
            if (bitmapBounds == null) {
                this.bitmapBounds = new Rect(-this.radius, -this.radius, this.radius, this.radius);
            }
            // The bitmap is drawn after the ring so it sits on top, scaled into the square that
            // fits inside the ring.
            canvas.drawBitmap(this.innerBitmap, null, bitmapBounds, paint);
        }
        canvas.restore();
    }

    /**
     * 绘制进度圆环
     */
    public final void drawProgress(Canvas canvas) {
        //只有当显示标志为true的时候才绘制圆弧
        if (circleProgressShow) {
            paint.setColor(CustomCircleProgressBar.this.progressColor);
            paint.setStrokeWidth(progressStrokeWidth);
            // Progress maps onto a full 360 degrees regardless of sweepAngle. Example: progress 30
            // of max 100 gives 108 degrees. With sweepAngle 360, the progress arc runs 108 degrees
            // from startAngle and the background arc covers the remaining 252.
            float value = getProgress() * 1.0f / getMax();
            int currentAngle = (int) (value * 360);
            int endAngle = Math.abs(this.sweepAngle);
            if (arcBounds == null) {
                arcBounds = new RectF(-radius, -radius, radius, radius);
            }
            // Once progress passes the sweep, only the progress arc is drawn, clamped to the
            // sweep. For example, sweepAngle 180 at 60 percent gives 216, so a 180 degree arc is
            // drawn and no background.
            if (currentAngle <= endAngle) {
                canvas.drawArc(arcBounds, this.startAngle, currentAngle, false, paint);
                // The paint switches to the background color and width only after the progress arc
                // is drawn, and onDraw sets both again through drawProgress on the next frame.
                paint.setColor(CustomCircleProgressBar.this.bgColor);
                paint.setStrokeWidth(bgStrokeWidth);
                canvas.drawArc(arcBounds, this.startAngle + currentAngle, sweepAngle - currentAngle, false, paint);
            } else {
                canvas.drawArc(arcBounds, this.startAngle, endAngle, false, paint);
            }
        }
    }

    /**
     * 是否显示进度圆圈
     */
    public void setCircleProgressShow(boolean b) {
        this.circleProgressShow = b;
        invalidate();
    }

    public void setInnerBitmap(int resId) {
        // Replaces the bitmap but leaves innerBitmapEnabled unchanged, so the new bitmap only
        // shows if that flag is on.
        this.innerBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(int colorId) {
        // Takes a color resource id and resolves it, whereas the progressColor field holds the
        // resolved color value.
        this.progressColor = getResources().getColor(colorId);
        invalidate();
    }
}
