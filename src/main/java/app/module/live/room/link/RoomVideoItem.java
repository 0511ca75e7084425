/*
 * The contract of one guest tile: which user it holds, whether it is taken, its call state and
 * name, and who hears its clicks.
 */
package app.module.live.room.link;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;

/** A tile of the link-mic layout that shows one guest. */
public interface RoomVideoItem {
    String getUserId();

    void setUserId(String userId);

    boolean isUsed();

    void setUsed(boolean used);

    void setCallState(int callState);

    void setName(TRTCLiveRoomDef.TRTCLiveUserInfo user);

    void setViewActionListener(ViewActionListener listener);
}
