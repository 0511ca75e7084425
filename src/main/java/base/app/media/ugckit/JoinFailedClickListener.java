/*
 * Dialog button listener that cancels the helper's joiner, closes its loading dialog and finishes
 * the activity, whichever button was pressed.
 */
package base.app.media.ugckit;

import android.content.DialogInterface;

/** OK on the unsupported-audio alert: the join is given up and the screen left. */
public class JoinFailedClickListener implements DialogInterface.OnClickListener {
    private final VideoJoinHelper helper;

    public JoinFailedClickListener(VideoJoinHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.videoJoiner.cancel();
        helper.loadingDialog.dismiss();
        helper.activity.finish();
    }
}
