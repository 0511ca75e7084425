/*
 * Lets a tap on the duet label flip the allow-duet switch, as a tap on the switch itself would.
 * toggle flips whichever state the switch holds.
 */
package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** The duet label turns the allow-duet switch. */
public class DuetInsertClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public DuetInsertClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.duetSwitch.toggle();
    }
}
