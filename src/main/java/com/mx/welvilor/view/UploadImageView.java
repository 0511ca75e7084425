/*
 * Image view that shows upload progress over its image. onMeasure caches the measured size. onDraw
 * clips to a rounded rectangle with a 4 dp radius, draws the image, darkens the part below the
 * progress line and adds a 1 dp white border. setProgress stores the fraction and requests a
 * redraw.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mx.welvilor.utils.ActivityUtils;

public class UploadImageView extends AppCompatImageView {
    /**
     * Fraction of the height left uncovered from the top. For example, with height 200 and
     * progress 0.25 the mask covers y 50 to 200. A value of 1 leaves no mask and 0 masks
     * everything.
     */
    public float progress = 0f;
    public int viewWidth = 0;
    public int viewHeight = 0;

    public Paint maskPaint;
    public Paint borderPaint;
    public Path clipPath;

    public UploadImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#99141318"));

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(ActivityUtils.dpToPx(1f));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#ffffff"));

        clipPath = new Path();
    }


    @Override
    public void onDraw(Canvas canvas) {
        float padding_px = ActivityUtils.dpToPx(4f);

        clipPath.reset();
        clipPath.addRoundRect(0, 0, viewWidth, viewHeight, padding_px, padding_px, Path.Direction.CW);
        // Clipping before super.onDraw rounds the image corners as well as the mask.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
        // Uses the size cached in onMeasure, so it relies on measure having run before drawing.
        canvas.drawRect(0, progress * viewHeight, viewWidth, viewHeight, maskPaint);

        canvas.drawRoundRect(1f, 1f, viewWidth, viewHeight, padding_px, padding_px, borderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Redraws on each call, with no clamping of the value.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
