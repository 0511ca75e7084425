/*
 * Replaces a span's text with a pill. Its width is padding × 2.5 + icon + text.
 */
package core.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import com.mx.welvilor.module.UploadSpecificBean;

/** A duet tag drawn as a chip: a round background, the icon, then the tag's text. */
public class DuetSpan extends ReplacementSpan {
    /**
     * The tag data stays readable from the span after insertion.
     */
    public final UploadSpecificBean bean;
    private final Drawable icon;
    private final int backgroundColor;
    private final int textColor;
    private final float textSize;
    private final float iconSize;
    private final float padding;
    private final Typeface typeface;

    public DuetSpan(Context context, UploadSpecificBean bean, int iconResId, int backgroundColor, int textColor,
                    float textSize, float iconSize, float padding, Typeface typeface) {
        this.bean = bean;
        // Null when no drawable is found, and the icon is then skipped when drawing.
        this.icon = ContextCompat.getDrawable(context, iconResId);
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.iconSize = iconSize;
        this.padding = padding;
        this.typeface = typeface;
    }

    /**
     * Works on a copy, so the caller's paint keeps its own size, typeface and color.
     */
    private Paint textPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSize);
        if (typeface != null) {
            p.setTypeface(typeface);
        }
        p.setColor(textColor);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Font metrics are not changed, so the line keeps its height. With padding 8, icon 16 and
        // text width 40, the size is 20 + 16 + 40 = 76.
        return Math.round(padding * 2.5f + iconSize + textPaint(paint).measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Reuses the measured width, so drawing and layout agree.
        float width = getSize(paint, text, start, end, null);
        Paint background = new Paint(paint);
        background.setColor(backgroundColor);
        // A radius of half the line height rounds the ends into a pill.
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, background);
        if (icon != null) {
            // Centred vertically. With top 0, bottom 40 and icon 16, the icon top is 12.
            int iconTop = Math.round((top + bottom - iconSize) / 2f);
            icon.setBounds(Math.round(x + padding), iconTop, Math.round(x + padding + iconSize), Math.round(iconTop + iconSize));
            icon.draw(canvas);
        }
        // The text starts at padding × 1.5 + icon. In the example, it runs from 28 to 68, which
        // leaves one padding on the right.
        canvas.drawText(text, start, end, x + padding * 1.5f + iconSize, y, textPaint(paint));
    }
}
