/*
 * Holds one colour option: a swatch drawable and two colours fixed at construction, plus mutable
 * flags.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import android.graphics.drawable.Drawable;

/** A subtitle colour: its swatch, the text colour and the see-through one used behind text. */
public class ColorItem {
    public final Drawable drawable;
    public final int color;
    public final int translucentColor;
    public boolean isDefault;
    /**
     * ColorItemBinder sets this on the tapped item after clearing the others.
     */
    public boolean selected;

    public ColorItem(Drawable drawable, int color, int translucentColor) {
        this.drawable = drawable;
        this.color = color;
        this.translucentColor = translucentColor;
    }
}
