/*
 * What the anchor screen calls on whichever link-mic layout is showing. Implementors supply user
 * binding, release, users, connecting state and status icons. refreshLayout, clearStatus and
 * onUserError come as defaults built on showStatusIcon and removeUser.
 */
package app.core.live.link.view;

import java.util.List;

import app.module.live.room.link.ViewActionListener;

import com.mx.dalsano.liveroom.link.VideoCallView;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;

/**
 * The anchor screen's link-mic layout, as CameraAnchorActivity drives it: the single-anchor layout
 * (VideoCallViews) and the two-anchor one (VideoCallScreens) each answer it in their own terms.
 */
public interface VideoCallsListener {
    void setViewListener(ViewActionListener listener);

    void setMainAnchorId(String anchorId);

    /** The tile that plays the user's video, bound to the user; null when none is free. */
    VideoCallView getVideoCallView(String userId, boolean self);

    /** True when the user had a tile, which is now released. */
    boolean removeUser(String userId);

    void updateUsers(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users);

    void setConnecting(String userId, boolean connecting);

    /** Both layouts lay their tiles out as users are bound, so nothing is left to redo. */
    default void refreshLayout() {
    }

    /** The user's status icon goes (status 0). */
    default void clearStatus(String userId) {
        // Built on showStatusIcon with status 0 and near set to true, so a layout gets this
        // behaviour without overriding it.
        showStatusIcon(0, userId, true);
    }

    void showStatusIcon(int status, String userId, boolean near);

    /** The user's part failed: the tile is released. */
    default void onUserError(String userId) {
        // The boolean from removeUser is not used here.
        removeUser(userId);
    }
}
