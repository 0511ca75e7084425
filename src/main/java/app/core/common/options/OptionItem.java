/*
 * Both fields are final ints. label is resolved with getString, so it holds a string resource id.
 */
package app.core.common.options;

/** A row of an options dialog: its id (what the listener acts on) and its label. */
public class OptionItem {
    public final int id;
    public final int label;

    public OptionItem(int id, int label) {
        this.id = id;
        this.label = label;
    }
}
