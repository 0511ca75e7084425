/*
 * Holds one effect's display values and the mode it sets, all fixed at construction. Only the
 * selected flag changes, and SpeedViewHolder reads it at bind time to draw the row as selected.
 */
package com.mx.quavefen.shortv.videoeditor.bean;

/** One effect in a panel's list: its name, icon, the mode it sets and its mark's colours. */
public class EffectItem {
    public final String name;
    public final int icon;
    public final int mode;
    public final int startColor;
    public final int endColor;
    /**
     * Starts false; a shown row follows a change only at its next bind.
     */
    private boolean selected;

    public EffectItem(String name, int icon, int mode, int startColor, int endColor) {
        this.name = name;
        this.icon = icon;
        this.mode = mode;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
