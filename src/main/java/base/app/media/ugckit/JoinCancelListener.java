/*
 * Cancel listener for the join's loading dialog. It stops the joiner, cancels JoinTask with
 * interruption, then finishes the joiner activity.
 */
package base.app.media.ugckit;

import android.content.DialogInterface;

/** Backing out of the join's loading dialog stops the join and leaves the screen. */
public class JoinCancelListener implements DialogInterface.OnCancelListener {
    private final VideoJoinHelper helper;

    public JoinCancelListener(VideoJoinHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.videoJoiner.cancel();
        // Passing true allows the task's thread to be interrupted.
        helper.joinTask.cancel(true);
        helper.activity.finish();
    }
}
