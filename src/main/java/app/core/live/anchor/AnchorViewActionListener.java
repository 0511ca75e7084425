/*
 * Handles only the CLICK view action, calling the activity's startVideoCall whichever user's tile
 * was tapped. The user id goes unused, and every other action is ignored.
 */
package app.core.live.anchor;

import app.module.live.room.link.ViewAction;
import app.module.live.room.link.ViewActionListener;

import com.mx.dalsano.anchor.CameraAnchorActivity;

/** A tap on a guest's tile opens the anchor's calls, where the guest can be hung up. */
public class AnchorViewActionListener implements ViewActionListener {
    private final CameraAnchorActivity activity;

    public AnchorViewActionListener(CameraAnchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAction(ViewAction action, String userId) {
        if (action == ViewAction.CLICK) {
            activity.startVideoCall();
        }
    }
}
