/*
 * Handles the IM group join, the last step of resuming a stream. On success it marks the room as
 * pushing, starts the heartbeat and sets the push URL as the mixer's main stream. It then reports
 * onSuccess with no arguments, whereas room creation passes the room id.
 */
package com.mx.dalsano.liveroom.liveImpl;

import android.util.Log;

import com.mx.dalsano.R;

class JoinGroupCallback implements MLVBLiveRoomImpl.StandardCallback {

    final JoinRoomLoginCallback loginCallback;

    JoinGroupCallback(JoinRoomLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        // Code 10025 is logged and then treated as success; any other error goes to the caller.
        if (errCode == 10025) {
            Log.w("MLVBLiveRoomImpl", loginCallback.joinRoom.room.mAppContext.getString(R.string.mlvb_room_id_exist, loginCallback
                    .joinRoom.room.mCurrRoomID));
            loginCallback.joinRoom.room.mJoinPusher = true;
            loginCallback.joinRoom.room.startHeartbeat();
            loginCallback.joinRoom.room.mStreamMixturer.setMainVideoStream(loginCallback
                    .joinRoom.pushURL);
            MLVBLiveRoomImpl.notifyCallback(loginCallback.joinRoom.room, loginCallback.joinRoom.callback,
                    "onSuccess");
        } else {
            MLVBLiveRoomImpl.notifyCallback(loginCallback.joinRoom.room, loginCallback.joinRoom.callback, "onError", errCode, errInfo);
        }
    }

    @Override
    public void onSuccess() {
        loginCallback.joinRoom.room.mJoinPusher = true;
        loginCallback.joinRoom.room.startHeartbeat();
        loginCallback.joinRoom.room.mStreamMixturer.setMainVideoStream(loginCallback.joinRoom
                .pushURL);
        MLVBLiveRoomImpl.notifyCallback(loginCallback.joinRoom.room, loginCallback.joinRoom.callback, "onSuccess");
    }
}
