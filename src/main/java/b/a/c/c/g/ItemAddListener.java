/*
 * Turns each tap in the single-video grid into an immediate pick of that video, reported to the
 * picker's listener with the video type.
 */
package b.a.c.c.g;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videochoose.TripleRecordVideoPicker;

import java.util.ArrayList;
import java.util.Collections;

import shared.media.ugc.kit.module.picker.data.PickerSelectListener;

/** The single-video picker: the video tapped is the one picked. */
public class ItemAddListener implements PickerSelectListener {
    private final TripleRecordVideoPicker picker;

    public ItemAddListener(TripleRecordVideoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemSelected(MediaItem item) {
        if (picker.pickerListener != null) {
            // The item is wrapped in a new ArrayList because onPicked takes an ArrayList; with no
            // listener set, the tap does nothing.
            picker.pickerListener.onPicked(new ArrayList<>(Collections.singletonList(item)), MediaItem.TYPE_VIDEO);
        }
    }

    /**
     * Deselection and bulk changes are ignored, since each tap is already a complete pick.
     */
    @Override
    public void onItemDeselected(MediaItem item) {
    }

    @Override
    public void onItemsChanged(int selectedItemCount, ArrayList<MediaItem> changedItems) {
    }
}
