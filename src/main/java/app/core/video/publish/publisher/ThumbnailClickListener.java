/*
 * A click handler that opens the preview activity on the publisher's video path; no result is
 * awaited.
 */
package app.core.video.publish.publisher;

import android.content.Intent;
import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.tencent.qcloud.xiaoshipin.play.TCVideoPreviewActivity;

/** The cover plays the video to be posted. */
public class ThumbnailClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public ThumbnailClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TCVideoPreviewActivity.class);
        // This is the same extra key the cover picker uses for the path, read from
        // videoKit.videoPath at the moment of the tap.
        intent.putExtra("key_video_editer_path", activity.videoKit.videoPath);
        activity.startActivity(intent);
    }
}
