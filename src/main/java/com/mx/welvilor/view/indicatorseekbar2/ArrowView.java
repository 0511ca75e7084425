/*
 * Draws a filled triangle pointing down, 12dp wide and 7dp tall, in a color set through setColor.
 * The path is built once in the constructor, and onMeasure always reports exactly that size.
 */
package com.mx.welvilor.view.indicatorseekbar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mx.welvilor.utils.AppUtils;

public class ArrowView extends View {

    public final int arrowWidth;
    public final int arrowHeight;
    public final Path arrowPath;
    public final Paint paint;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        arrowWidth = AppUtils.dp2px(context, 12.0F);
        arrowHeight = AppUtils.dp2px(context, 7.0F);
        arrowPath = new Path();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowWidth, 0);
        // The apex sits at the bottom centre; at density 3 the arrow is 36 by 21 px with its apex
        // at x=18.
        arrowPath.lineTo(arrowWidth / 2f, arrowHeight);
        arrowPath.close();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored, so match_parent or wrap_content never change the arrow's
        // size.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws so the new color appears without a layout pass.
        invalidate();
    }

}
