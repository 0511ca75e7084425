/*
 * Shows the privacy titles as a single-choice dialog with the current viewPrivacy checked, and
 * hands the picked index to onValueSelected.
 */
package app.core.video.publish.publisher;

import android.app.AlertDialog;
import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** Who may watch: a choice of the privacy titles; the one picked goes to the publisher. */
public class PrivacyClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public PrivacyClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(activity.privacyTitles, activity.viewPrivacy, (dialog, which) -> {
                    activity.onValueSelected(which);
                    // The dialog closes at once on a pick, so there is no confirm button.
                    dialog.dismiss();
                })
                .show();
    }
}
