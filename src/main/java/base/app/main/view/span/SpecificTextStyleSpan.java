/*
 * TextAppearanceSpan that keeps the UploadSpecificBean of its range. When a Typeface is given, it
 * is placed over the one the appearance sets.
 */
package base.app.main.view.span;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import com.mx.welvilor.module.UploadSpecificBean;

/** The look of a tagged range of a caption, in its own typeface when one is given. */
public class SpecificTextStyleSpan extends TextAppearanceSpan {
    /**
     * Public, so code that finds the span in a text can tell which tag its range stands for.
     */
    public final UploadSpecificBean bean;
    private final Typeface typeface;

    public SpecificTextStyleSpan(UploadSpecificBean bean, String family, int style, int size, ColorStateList color,
                                 ColorStateList linkColor, Typeface typeface) {
        super(family, style, size, color, linkColor);
        this.bean = bean;
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after super, because super sets a typeface from family and style, which would
        // otherwise win.
        if (typeface != null) {
            ds.setTypeface(typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        // Measuring uses the same typeface as drawing, so the laid-out width fits the drawn text.
        if (typeface != null) {
            ds.setTypeface(typeface);
        }
    }
}
