/*
 * The folder list's visibility is the only open state. When it is visible the tap closes it
 * through hideFolderList; otherwise the tap shows it directly.
 */
package b.a.c.c.g;

import android.view.View;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;

/** The folder title and its arrow: open the folder list, or close it when open. */
public class FolderToggleListener implements View.OnClickListener {
    private final TCMediaPickerActivity activity;

    public FolderToggleListener(TCMediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE and GONE both count as closed.
        if (activity.mRecyclerView.getVisibility() == View.VISIBLE) {
            activity.hideFolderList();
        } else {
            activity.mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
