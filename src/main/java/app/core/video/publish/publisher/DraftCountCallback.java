/*
 * Receives the user's draft count, stores it on the publisher and ends its draftSaving state.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.utils.ActivityUtils;
import com.tencent.qcloud.xiaoshipin.database.callback.IDraftData;

/** The user's draft count, fetched when the publisher opens, kept for the draft-box limit. */
public class DraftCountCallback implements IDraftData.SingleCallback<Integer> {
    private final TCVideoPublisherActivity activity;

    public DraftCountCallback(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void singleCallback(Integer count) {
        // The answer can arrive after the screen is gone, so a finished activity is left
        // untouched.
        if (ActivityUtils.isAlive(activity)) {
            activity.draftSaving = false;
            activity.draftResult = count;
        }
    }
}
