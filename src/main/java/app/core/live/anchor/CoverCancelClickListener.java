/*
 * Ends the cover edit screen with RESULT_CANCELED and no result data, so the caller gets no cover
 * path back.
 */
package app.core.live.anchor;

import android.app.Activity;
import android.view.View;

import com.mx.dalsano.anchor.LiveCoverEditActivity;

/** Leaves the cover editor with no cover. */
public class CoverCancelClickListener implements View.OnClickListener {
    private final LiveCoverEditActivity activity;

    public CoverCancelClickListener(LiveCoverEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish so that it reaches the calling screen.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
