/*
 * One callback that takes the picked value untyped, so receivers cast it themselves.
 */
package app.core.base.listener;

/** Told the value picked in a chooser. */
public interface OnValueSelectedListener {
    void onValueSelected(Object value);
}
