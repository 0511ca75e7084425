/*
 * Callback through which a picker hands over its picked items and their type.
 */
package b.a.c.d.x1.o.b;

import java.util.ArrayList;

/** Told which items a picker's user chose, and of what type. */
public interface PickerListener {
    void onPicked(ArrayList items, int type);
}
