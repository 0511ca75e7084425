/*
 * Ends the publish screen once the draft database answers a save. If the activity is still alive,
 * it closes the loading indicator and finishes to home, carrying the meta string given at
 * construction.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.utils.ActivityUtils;
import com.tencent.qcloud.xiaoshipin.database.callback.IDraftData;

/** The post's draft is written: the post goes home with its meta. */
public class PublishDraftSavedCallback implements IDraftData.SingleCallback<Boolean> {
    private final TCVideoPublisherActivity activity;
    private final String meta;

    public PublishDraftSavedCallback(TCVideoPublisherActivity activity, String meta) {
        this.activity = activity;
        this.meta = meta;
    }

    @Override
    public void singleCallback(Boolean saved) {
        // The answer can arrive after the activity has gone, so both static calls run only while
        // it is alive. The same path runs for either saved value.
        if (ActivityUtils.isAlive(activity)) {
            TCVideoPublisherActivity.dismissLoading(activity);
            TCVideoPublisherActivity.finishToHome(activity, meta);
        }
    }
}
