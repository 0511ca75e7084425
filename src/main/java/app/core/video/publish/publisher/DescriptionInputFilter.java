/*
 * Keeps newlines out of the description; one shared INSTANCE serves every field.
 */
package app.core.video.publish.publisher;

import android.text.InputFilter;
import android.text.Spanned;

/** The description is one paragraph: line breaks typed or pasted become spaces. */
public class DescriptionInputFilter implements InputFilter {
    public static final DescriptionInputFilter INSTANCE = new DescriptionInputFilter();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '\n') {
                // Pasting "a\nb" inserts "a b". The returned plain string replaces the inserted
                // text and drops its styling.
                return source.subSequence(start, end).toString().replace('\n', ' ');
            }
        }
        // Null keeps the inserted text unchanged, per the InputFilter contract.
        return null;
    }
}
