/*
 * Handles the IM group join, the last step of room creation. On success it marks the room as
 * pushing and starts its heartbeat. It then sets the push URL as the mixer's main stream and
 * reports onSuccess with the room id to the caller's callback. All state is reached by walking the
 * chain back through the login and push callbacks to CreateRoomCallbackImpl.
 */
package com.mx.dalsano.liveroom.liveImpl;

import android.util.Log;

import com.mx.dalsano.R;

class CreateGroupCallback implements MLVBLiveRoomImpl.StandardCallback {

    final CreateLoginCallback loginCallback;

    CreateGroupCallback(CreateLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        // Error 10025 is logged as a warning and then completed exactly like success; every other
        // code goes to the caller unchanged.
        if (errCode == 10025) {
            Log.w("MLVBLiveRoomImpl", loginCallback.pushCallback.createRoom.room.mAppContext.getString(R.string.mlvb_room_id_exist, loginCallback
                    .pushCallback.createRoom.room.mCurrRoomID));
            loginCallback.pushCallback.createRoom.room.mJoinPusher = true;
            loginCallback.pushCallback.createRoom.room.startHeartbeat();
            loginCallback.pushCallback.createRoom.room.mStreamMixturer.setMainVideoStream(loginCallback.pushCallback.pushURL);
            MLVBLiveRoomImpl.notifyCallback(loginCallback.pushCallback.createRoom.room, loginCallback.pushCallback.createRoom
                    .callback, "onSuccess", loginCallback.pushCallback.createRoom.room.mCurrRoomID);
        } else {
            MLVBLiveRoomImpl.notifyCallback(loginCallback.pushCallback.createRoom.room, loginCallback.pushCallback.createRoom.callback, "onError", errCode, errInfo);
        }
    }

    @Override
    public void onSuccess() {
        loginCallback.pushCallback.createRoom.room.mJoinPusher = true;
        loginCallback.pushCallback.createRoom.room.startHeartbeat();
        loginCallback.pushCallback.createRoom.room.mStreamMixturer.setMainVideoStream(loginCallback.pushCallback.pushURL);
        MLVBLiveRoomImpl.notifyCallback(loginCallback.pushCallback.createRoom.room, loginCallback.pushCallback.createRoom.callback, "onSuccess", loginCallback.pushCallback.createRoom.room.mCurrRoomID);
    }
}
