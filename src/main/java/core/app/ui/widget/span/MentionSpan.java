/*
 * Styles a mention like TextAppearanceSpan and keeps its user.
 */
package core.app.ui.widget.span;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

import com.mx.welvilor.module.UploadSpecificBean;

/** The look of an @mention in the rich text input; it carries the mentioned user. */
public class MentionSpan extends TextAppearanceSpan {
    /**
     * Read back from the text to find which user a mention stands for.
     */
    public final UploadSpecificBean bean;

    public MentionSpan(UploadSpecificBean bean, String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
        this.bean = bean;
    }
}
