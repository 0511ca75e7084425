/*
 * Picker page for videos whose next() routes the selection by its size. One video goes to
 * TCVideoCutActivity by its path; two or more go to TCVideoJoinerActivity as parcelled items. The
 * hash tag is passed along on either path.
 */
package b.a.c.c.g;

import android.content.Intent;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videoeditor.TCVideoCutActivity;
import com.mx.quavefen.shortv.videojoiner.TCVideoJoinerActivity;

import java.util.ArrayList;

/** The picker's video tab: one video goes on to the cut, several to the joiner. */
public class VideoPicker extends PickerPage {
    /** The items handed to TCPreviewActivity and back. */
    public static ArrayList<MediaItem> selectedItems;

    @Override
    public int type() {
        return MediaItem.TYPE_VIDEO;
    }

    @Override
    public void next(ArrayList<MediaItem> selection, String hashTag) {
        // An empty selection starts nothing.
        if (selection.isEmpty()) {
            return;
        }
        Intent intent;
        if (selection.size() == 1) {
            intent = new Intent(getActivity(), TCVideoCutActivity.class);
            intent.putExtra("key_video_editer_path", selection.get(0).path);
        } else {
            intent = new Intent(getActivity(), TCVideoJoinerActivity.class);
            // The whole list goes as parcels, so MediaItem's write and read order decide what the
            // joiner receives.
            intent.putParcelableArrayListExtra("multi_video", selection);
        }
        intent.putExtra("hash_tag", hashTag);
        startActivity(intent);
    }
}
