/*
 * Gives hashtags their font, size and colors through the platform's TextAppearanceSpan.
 */
package core.app.ui.widget.span;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

/** The look of a #hashtag in the rich text input. */
public class HashTagSpan extends TextAppearanceSpan {
    public HashTagSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
