/*
 * Adapts the anchor activity's view model to the call dialog. The lists become arrays of id and
 * name, and each answer calls the matching view model method.
 */
package app.core.live.anchor;

import app.core.live.link.VideoCallDialogFragment;

import com.mx.dalsano.anchor.CameraAnchorActivity;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.mx.dalsano.module.VideoCallRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The call dialog's view of the anchor's room: its requests and guests, and the anchor's answers. */
public class AnchorVideoCallListener implements VideoCallDialogFragment.Listener {
    private final CameraAnchorActivity activity;

    public AnchorVideoCallListener(CameraAnchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<String[]> getRequests() {
        List<String[]> list = new ArrayList<>();
        // Pending calls keep their arrival order, so the oldest request comes first. Each entry
        // becomes [user id, requester name].
        for (Map.Entry<String, VideoCallRequest> entry : activity.viewModel.getPendingCalls().entrySet()) {
            list.add(new String[]{entry.getKey(), entry.getValue().name});
        }
        return list;
    }

    @Override
    public List<String[]> getLinkedUsers() {
        List<String[]> list = new ArrayList<>();
        // Each linked guest becomes [user id, user name], in the order the guests were linked.
        for (TRTCLiveRoomDef.TRTCLiveUserInfo user : activity.viewModel.linkedUsers) {
            list.add(new String[]{user.userId, user.userName});
        }
        return list;
    }

    @Override
    public void onAccept(String userId) {
        // The view model ignores an accept or a refuse for a user who is no longer pending.
        activity.viewModel.acceptCall(userId);
    }

    @Override
    public void onRefuse(String userId) {
        activity.viewModel.refuseCall(userId);
    }

    @Override
    public void onHangUp(String userId) {
        activity.viewModel.hangUp(userId);
    }
}
