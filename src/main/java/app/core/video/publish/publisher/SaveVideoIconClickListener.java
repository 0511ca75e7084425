/*
 * A click handler that flips the publisher activity's shared saveVideo flag and pushes the new
 * value to its checkbox view.
 */
package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** Turns "save to device" on or off. */
public class SaveVideoIconClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public SaveVideoIconClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is toggled first, so setSaveVideoChecked always receives the value now stored;
        // a second tap restores the old one.
        activity.saveVideo = !activity.saveVideo;
        activity.setSaveVideoChecked(activity.saveVideo);
    }
}
