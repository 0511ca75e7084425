/*
 * Hides the keyboard when the user starts dragging a list.
 */
package app.core.video.publish.publisher;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.welvilor.utils.AppUtils;

/** Dragging a suggestion list puts the keyboard away. */
public class HashTagScrollListener extends RecyclerView.OnScrollListener {
    private final Activity activity;

    public HashTagScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a finger drag counts; a fling settling or a scroll made in code does not hide it.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            AppUtils.hideKeyboard(activity);
        }
    }
}
