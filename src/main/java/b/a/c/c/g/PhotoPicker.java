/*
 * Supplies the photo type and, for next, starts the picture join screen with the selected paths
 * and the hash tag.
 */
package b.a.c.c.g;

import android.content.Intent;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videojoiner.TCPictureJoinActivity;

import java.util.ArrayList;

/** The picker's photo tab: the chosen photos go on to the picture join. */
public class PhotoPicker extends PickerPage {
    /** The items handed to TCPreviewActivity and back. */
    public static ArrayList<MediaItem> selectedItems;

    @Override
    public int type() {
        return MediaItem.TYPE_PHOTO;
    }

    @Override
    public void next(ArrayList<MediaItem> selection, String hashTag) {
        // With nothing selected the tap does nothing.
        if (selection.isEmpty()) {
            return;
        }
        // Paths keep the order of the selection, which PickerPage sorts by pick order, under the
        // extra pic_list.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selection) {
            paths.add(item.path);
        }
        Intent intent = new Intent(getActivity(), TCPictureJoinActivity.class);
        intent.putStringArrayListExtra("pic_list", paths);
        intent.putExtra("hash_tag", hashTag);
        startActivity(intent);
    }
}
