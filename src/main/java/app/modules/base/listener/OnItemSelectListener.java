/*
 * A selection callback whose indexes start at 1, so the first row arrives as 1.
 */
package app.modules.base.listener;

/** Told which row of a selection panel was picked (1-based). */
public interface OnItemSelectListener {
    void onItemSelected(int selectIndex);
}
