/*
 * Draws a dimming overlay with a round transparent hole. onDraw fills the whole view with
 * translucent black, then erases a filled circle with a CLEAR paint so that content beneath shows
 * through. The circle is centred on half the screen size, read once in the constructor rather than
 * from the view's own size. Its radius is half the screen width times a styled ratio.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.StatusBarUtils;

import com.next.innovation.takatak.R;

import androidx.core.content.ContextCompat;

public class PartialTransparentView extends View {
    public Context context;
    public float radiusRatio;
    public Paint paint;
    public int height;
    public int width;

    public PartialTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PartialTransparentView);
        // The ratio defaults to 0.85. For example, a 1080 px wide screen gives a hole radius of
        // 540 * 0.85 = 459 px.
        radiusRatio = array.getFloat(1, 0.85f);
        array.recycle();

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(ActivityUtils.dpToPx(2));
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A hardware layer makes CLEAR erase only this view's own pixels, which leaves whatever is
        // drawn behind the view visible.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        width = StatusBarUtils.getScreenWidth(this.context);
        height = StatusBarUtils.getScreenHeight(this.context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(ContextCompat.getColor(context, R.color.black_a50));
        canvas.drawCircle(width >> 1,
                height >> 1,
                (width >> 1) * radiusRatio,
                paint);
    }
}
