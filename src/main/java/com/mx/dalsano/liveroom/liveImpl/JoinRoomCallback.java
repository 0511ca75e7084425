/*
 * Handles the push-start result when resuming a stream. A room that already has an id finishes
 * immediately. Otherwise the id given to the constructor is stored, the pusher's GOP set to 2, the
 * background flag cleared and login started. The flow then continues in JoinRoomLoginCallback and
 * JoinGroupCallback.
 */
package com.mx.dalsano.liveroom.liveImpl;

import android.text.TextUtils;

import com.torvitec.login.open.UserManager;
import com.tencent.rtmp.TXLivePushConfig;

class JoinRoomCallback implements MLVBLiveRoomImpl.StandardCallback {

    final MLVBLiveRoomImpl                      room;
    final IMLVBLiveRoomListener.ResumeStreamingCallback callback;
    final String                                pushURL;
    final String                                roomID;

    JoinRoomCallback(MLVBLiveRoomImpl room, IMLVBLiveRoomListener.ResumeStreamingCallback callback, String pushURL, String roomID) {
        this.room = room;
        this.callback = callback;
        this.pushURL = pushURL;
        this.roomID = roomID;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        MLVBLiveRoomImpl.notifyCallback(room, callback, "onError", errCode, errInfo);
    }

    @Override
    public void onSuccess() {
        //重新加入则不调用 login
        if (!TextUtils.isEmpty(room.mCurrRoomID)) {
            room.mJoinPusher = true;
            room.startHeartbeat();
            room.mStreamMixturer.setMainVideoStream(pushURL);
            MLVBLiveRoomImpl.notifyCallback(room, callback, "onSuccess");
            return;
        }
        // Stored before login, because the group join that follows reads mCurrRoomID.
        room.mCurrRoomID = roomID;

        if (room.mTXLivePusher != null) {
            TXLivePushConfig config = room.mTXLivePusher.getConfig();
            config.setVideoEncodeGop(2);
            room.mTXLivePusher.setConfig(config);
        }

        room.mBackground = false;
        // A login error ends the chain with onError on the caller's callback.
        room.loginWithSign(UserManager.getUserInfo(), new JoinRoomLoginCallback(this), null);
    }
}
