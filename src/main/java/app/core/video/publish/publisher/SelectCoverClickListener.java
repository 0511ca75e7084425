package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/**
 * Select cover. The cover picker it opens (UGCKitVideoSelectCover over VideoSlideCoverTimerLine) is
 * not in this copy, so ConfigManager.isSelectCoverEnabled keeps the entry hidden and this is never set.
 */
public class SelectCoverClickListener implements View.OnClickListener {
    public SelectCoverClickListener(TCVideoPublisherActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
