/*
 * Builds a rounded, optionally gradient and stroked background from styled attributes and installs
 * it on this text view. The constructor reads all attributes once and recycles the array. It then
 * chooses between a solid fill and a left-to-right two-colour gradient, and between per-corner
 * radii and one uniform radius. It adds the stroke, keeps the shape in a field and sets it as
 * background without losing XML padding. Later setBackgroundColor calls recolour that same shape.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;

import com.next.innovation.takatak.R;

public class RoundButtonTextView extends AppCompatTextView {

    /**
     * Kept so setBackgroundColor can recolour the installed shape rather than replace the
     * background.
     */
    public RoundCornerShape shapeDrawable;

    public RoundButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        RoundCornerShape shapeDrawable = new RoundCornerShape();

        // Attribute indexes below refer to positions in R.styleable.RoundButtonTextView, not to
        // resource ids, so they must stay in step with that array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButtonTextView, 0, 0);

        int normalColor = a.getColor(0, ContextCompat.getColor(context, R.color.transparent));

        int startColor = a.getColor(5, ContextCompat.getColor(context, R.color.transparent));

        int endColor = a.getColor(3, ContextCompat.getColor(context, R.color.transparent));

        int radius = a.getDimensionPixelSize(4, 0);

        int radiusTopLeft = a.getDimensionPixelSize(8, 0);
        int radiusTopRight = a.getDimensionPixelSize(9, 0);
        int radiusBottomLeft = a.getDimensionPixelSize(1, 0);
        int radiusBottomRight = a.getDimensionPixelSize(2, 0);

        int strokeColor = a.getColor(6, ContextCompat.getColor(context, R.color.transparent));

        int strokeWidth = a.getDimensionPixelSize(7, 0);

        a.recycle();

        // A gradient is used as soon as either end colour differs from transparent. For example,
        // only startColor set to red gives a red-to-transparent gradient, and normalColor is then
        // ignored.
        if (startColor == ContextCompat.getColor(context, R.color.transparent)
                && endColor == ContextCompat.getColor(context, R.color.transparent)) {
            shapeDrawable.setColor(normalColor);
        } else {
            shapeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            shapeDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            shapeDrawable.setColors(new int[]{startColor, endColor});

        }

        // Any positive corner radius switches to per-corner mode, and unset corners become square.
        // For example, only radiusTopLeft = 8 gives one rounded corner, and the uniform radius is
        // ignored.
        if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomLeft > 0 || radiusBottomRight > 0) {
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so each radius is repeated for both axes.
            float[] radiusArray = new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
            shapeDrawable.setCornerRadii(radiusArray);
        } else {
            shapeDrawable.setCornerRadius(radius);
        }

        // With no stroke attributes this is a zero-width transparent stroke.
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        this.shapeDrawable = shapeDrawable;

        setBackgroundKeepingPadding(shapeDrawable);
    }

    /**
     * setBackground may apply the drawable's own padding, so the current padding is captured first
     * and restored after.
     */
    private void setBackgroundKeepingPadding(Drawable drawable) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        setBackground(drawable);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Does not call super, so the background stays this rounded shape and only its fill colour
     * changes.
     */
    @Override
    public void setBackgroundColor(int color) {
        shapeDrawable.setColor(color);
    }
}
