/*
 * Adapts the single-anchor guest layout to the shared link-mic listener. Each inherited method
 * shown here has a default that calls the matching method declared here, so an implementation
 * writes only the single-anchor versions. Arguments pass straight through: self in
 * getVideoCallView arrives as isOwner in bindUser, and near in showStatusIcon arrives as update in
 * setUserState.
 */
package app.module.live.room.link;

import java.util.List;

import com.mx.dalsano.liveroom.link.VideoCallView;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The guests' layout of a single-anchor room (VideoCallViews): video tiles and name masks. */
public interface VideoCallsListener extends app.core.live.link.view.VideoCallsListener {
    boolean releaseUser(String userId);

    void showIfRendered(String userId);

    void updateUserStates(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users);

    void setLoadingVisible(String userId, boolean visible);

    void setUserState(int state, String userId, boolean update);

    VideoCallView bindUser(String userId, boolean isOwner);

    void onFirstFrame(String userId);

    void clearAll();

    void layoutUsers(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users);

    void releaseAll();

    void setStreamView(TXCloudVideoView streamView);

    @Override
    default VideoCallView getVideoCallView(String userId, boolean self) {
        return bindUser(userId, self);
    }

    /**
     * The result is whatever releaseUser reports for that user id.
     */
    @Override
    default boolean removeUser(String userId) {
        return releaseUser(userId);
    }

    @Override
    default void updateUsers(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users) {
        updateUserStates(users);
    }

    @Override
    default void setConnecting(String userId, boolean connecting) {
        setLoadingVisible(userId, connecting);
    }

    @Override
    default void showStatusIcon(int status, String userId, boolean near) {
        setUserState(status, userId, near);
    }
}
