/*
 * Applies the tapped folder to the picker in order: the title first, then the folder filter on
 * each tab, then the folder list closes.
 */
package b.a.c.c.g;

import android.view.View;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;

/** A folder row: both tabs show only that folder's media, under its name. */
public class FolderClickListener implements View.OnClickListener {
    private final TCMediaPickerActivity.FolderAdapter adapter;
    private final TCMediaPickerActivity.FolderInfo folder;

    public FolderClickListener(TCMediaPickerActivity.FolderAdapter adapter, TCMediaPickerActivity.FolderInfo folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be the picker activity.
        TCMediaPickerActivity activity = (TCMediaPickerActivity) adapter.context;
        activity.mFolderTitle.setText(folder.name);
        for (PickerPage page : new PickerPage[]{activity.videoPicker, activity.photoPicker}) {
            // A tab not made yet, or one whose view is not created, is skipped.
            if (page != null && page.listLayout != null) {
                page.listLayout.filterByFolder(folder.dirPath);
            }
        }
        activity.hideFolderList();
    }
}
