/*
 * Adapts the two-anchor layout to the shared link-mic listener. getVideoCallView, setConnecting
 * and showStatusIcon get defaults that call openOneVOneView, updateVideoState and updateCallState,
 * passing every argument straight on. Parent methods not mapped here keep whatever the parent
 * declares for them.
 */
package app.modules.live.room.link;

import java.util.List;

import com.mx.dalsano.liveroom.link.VideoCallView;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The two-anchor layout (VideoCallScreens): one-to-one tiles and the split masks. */
public interface VideoCallsListener extends app.core.live.link.view.VideoCallsListener {
    void setStreamView(TXCloudVideoView streamView);

    void refreshControls(String userId);

    VideoCallView openOneVOneView(String userId, boolean near);

    void resetViews();

    void updateVideoState(String userId, boolean loading);

    void showLinkUsers(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users);

    void hideViews();

    void updateCallState(int callState, String userId, boolean near);

    void onFirstFrameRendered(String userId);

    @Override
    default VideoCallView getVideoCallView(String userId, boolean self) {
        return openOneVOneView(userId, self);
    }

    @Override
    default void setConnecting(String userId, boolean connecting) {
        updateVideoState(userId, connecting);
    }

    @Override
    default void showStatusIcon(int status, String userId, boolean near) {
        updateCallState(status, userId, near);
    }
}
