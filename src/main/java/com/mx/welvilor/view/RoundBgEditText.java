/*
 * Paints a rounded, highlighter-style background behind each text line. onDraw measures every
 * laid-out line into four parallel lists and snaps an edge to the previous line's edge when the
 * two nearly match. It then adds one rounded rectangle per wide enough line to a shared Path and
 * fills the concave corners between neighbouring lines. The shape is painted before super.onDraw
 * so the text lands on top. A transparent background colour skips the shape entirely.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

public class RoundBgEditText extends AppCompatEditText {
    public final Paint paint;
    public float radius;
    public List<Float> lefts;
    public List<Float> tops;
    public List<Float> rights;
    public List<Float> bottoms;
    public Path path;
    public int bgColor = Color.GREEN;

    public RoundBgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBgEditText);
        radius = typedArray.getDimension(0, 0);
        typedArray.recycle();
        path = new Path();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        // SRC replaces pixels instead of blending them, so overlapping pieces of the shape show
        // one flat colour even when it is translucent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        lefts = new ArrayList<>();
        tops = new ArrayList<>();
        rights = new ArrayList<>();
        bottoms = new ArrayList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();
        Layout layout = getLayout();
        if (getText() != null && bgColor != Color.TRANSPARENT) {
            for (int i = 0; i < getLineCount(); i++) {
                float lineLeft = layout.getLineLeft(i);
                float lineRight = layout.getLineRight(i);
                // The shape is drawn in view coordinates, while the text is later drawn offset by
                // the padding. Extending the right edge by both paddings therefore leaves
                // paddingStart of colour before the text and paddingEnd after it.
                float right = lineRight + getPaddingStart() + getPaddingEnd();
                float top = layout.getLineTop(i) + getPaddingTop();
                if (i == 0) {
                    // The first line starts at the very top of the view, so the colour also covers
                    // the top padding.
                    top -= getPaddingTop();
                }
                float bottom = layout.getLineBottom(i) + getPaddingTop();
                if (i == getLineCount() - 1) {
                    // The last line gets one more paddingTop of colour below the text.
                    bottom += getPaddingTop();
                }
                if (i > 0) {
                    // An edge within 2 * radius + 2 of the previous line's edge snaps to it, so
                    // nearly aligned lines share a straight side. For example, with radius 10, a
                    // previous left of 0 and a current left of 15, 15 <= 22, so the left becomes
                    // 0.
                    if (Math.abs(lefts.get(i - 1) - lineLeft) <= (radius * 2 + 2)) {
                        lineLeft = lefts.get(i - 1);
                    }
                    if (Math.abs(rights.get(i - 1) - right) <= (radius * 2 + 2)) {
                        right = rights.get(i - 1);
                    }
                }
                lefts.add(lineLeft);
                tops.add(top);
                rights.add(right);
                bottoms.add(bottom);


            }
            for (int i = 0; i < lefts.size(); i++) {
                float left = lefts.get(i);
                float right = rights.get(i);
                float top = tops.get(i);
                float bottom = bottoms.get(i);
                // Lines no wider than both paddings plus 2 are skipped, such as an empty line
                // whose left and right coincide.
                if (!(Math.abs(right - left) <= (getPaddingStart() + getPaddingEnd() + 2))) {
                    // This traces one rounded rectangle from the top edge: the top-right arc
                    // starts at 270 degrees, then bottom-right at 0, bottom-left at 90 and
                    // top-left at 180, each sweeping 90 degrees.
                    path.moveTo(left + radius, top);
                    path.lineTo(right - radius, top);
                    path.arcTo(right - radius * 2, top, right, top + radius * 2, 270, 90, false);
                    path.lineTo(right, bottom - radius);
                    path.arcTo(right - radius * 2, bottom - radius * 2, right, bottom, 0, 90, false);
                    path.lineTo(left + radius, bottom);
                    path.arcTo(left, bottom - radius * 2, left + radius * 2, bottom, 90, 90, false);
                    path.lineTo(left, top + radius);
                    path.arcTo(left, top, left + radius * 2, top + radius * 2, 180, 90, false);
                    if (i > 0) {
                        float preLeft = lefts.get(i - 1);
                        float preRight = rights.get(i - 1);
                        float preBottom = bottoms.get(i - 1);
                        if (!(Math.abs(preRight - preLeft) <= (getPaddingStart() + getPaddingEnd() + 2))) {
                            //左边凹处
                            if (Float.compare(left, preLeft) == 0) {
                                // When the left edges are equal, this square spans radius above
                                // and below the seam and hides the two rounded corners meeting
                                // there.
                                canvas.drawRect(left, top - radius, left + radius, top + radius, paint);
                            } else if (Float.compare(left, preLeft) > 0) {
                                // When the current line is indented, the square fills its top-left
                                // corner and the arc makes a concave fillet just outside it, under
                                // the wider line above.
                                canvas.drawRect(left, top, left + radius, top + radius, paint);
                                path.moveTo(left, top);
                                path.arcTo(left - radius * 2, top, left, top + radius * 2, 270, 90, false);
                            } else {
                                // When the previous line is indented, the same fillet goes just
                                // outside that line's bottom-left corner.
                                canvas.drawRect(preLeft, preBottom - radius, preLeft + radius, preBottom, paint);
                                path.moveTo(preLeft, preBottom);
                                path.arcTo(preLeft - radius * 2, preBottom - radius * 2, preLeft, preBottom, 0, 90, false);
                            }
                            //右边凹处
                            if (Float.compare(right, preRight) == 0) {
                                // The right side mirrors the left: equal edges are squared off,
                                // and the fillet goes on the narrower line.
                                canvas.drawRect(right - radius, top - radius, right, top + radius, paint);
                            } else if (Float.compare(right, preRight) > 0) {
                                canvas.drawRect(preRight - radius, preBottom - radius, preRight, preBottom, paint);
                                path.moveTo(preRight, preBottom);
                                path.arcTo(preRight, preBottom - radius * 2, preRight + radius * 2, preBottom, 90, 90, false);
                            } else {
                                canvas.drawRect(right - radius, top, right, top + radius, paint);
                                path.moveTo(right, top);
                                path.arcTo(right, top, right + radius * 2, top + radius * 2, 180, 90, false);
                            }
                        }
                    }

                }
            }
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
        // Clearing after each draw keeps the lists empty at the start of every onDraw, which the
        // index-based reads of the previous line rely on.
        lefts.clear();
        tops.clear();
        rights.clear();
        bottoms.clear();

    }

    public void setBgColor(int color) {
        this.bgColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setBgRadius(float radius) {
        // This setter does not invalidate, so the new radius appears only on the next redraw.
        this.radius = radius;
    }
}
