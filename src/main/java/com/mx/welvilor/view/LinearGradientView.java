/*
 * Fills its whole area with a vertical four-color gradient. onSizeChanged rebuilds the rectangle
 * and shader on every size change, and onDraw paints only that rectangle.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.next.innovation.takatak.R;

import androidx.core.content.ContextCompat;

public class LinearGradientView extends View {

    public Paint paint;
    public LinearGradient gradient;
    public RectF rect;

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        rect = new RectF(0, 0, w, h);

        //设置线性渐变
        int[] colors = {ContextCompat.getColor(getContext(), R.color.color_111014),ContextCompat.getColor(getContext(), R.color.color_190b3a), ContextCompat.getColor(getContext(), R.color.color_2e1947),ContextCompat.getColor(getContext(), R.color.color_3c2250)};
        //每个颜色位置
        float[] positions = {0f, 0.0625f,0.5f, 1f};
        // The gradient runs from the top to the measured height, and CLAMP extends the end colors
        // past it. The second stop sits a sixteenth of the way down, so the first band is thin.
        gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(rect, paint);
    }
}
