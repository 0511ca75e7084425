/*
 * PickerMediaAdapter.toggle calls onItemSelected or onItemDeselected first and then
 * onItemsChanged, once per tap on a selectable item.
 */
package shared.media.ugc.kit.module.picker.data;

import b.a.c.d.x1.o.a.MediaItem;

import java.util.ArrayList;

/** Selection changes in a picker grid. */
public interface PickerSelectListener {
    void onItemSelected(MediaItem item);

    void onItemDeselected(MediaItem item);

    /** The count selected now, and the items whose selection or place changed. */
    void onItemsChanged(int selectedItemCount, ArrayList<MediaItem> changedItems);
}
