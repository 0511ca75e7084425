/*
 * A click handler that opens the cover picker for the publisher's current video and waits for the
 * picker to answer.
 */
package app.core.video.publish.publisher;

import android.content.Intent;
import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.quavefen.shortv.videopublish.TCVideoSelectCoverActivity;

/** Select cover: opens the cover picker on the video, at the cover's start chosen so far. */
public class SelectCoverClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public SelectCoverClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The picker gets the video path and the activity's current coverStartTime under these
        // string keys, so the picker must read the same keys.
        Intent intent = new Intent(activity, TCVideoSelectCoverActivity.class)
                .putExtra("key_video_editer_path", activity.videoKit.videoPath)
                .putExtra("video_select_cover", activity.coverStartTime);
        // Started for a result, so the picker's answer comes back to the publisher tagged with
        // COVER_REQUEST_CODE.
        activity.startActivityForResult(intent, TCVideoPublisherActivity.COVER_REQUEST_CODE);
    }
}
