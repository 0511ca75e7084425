/*
 * Handles the push-start result during room creation. If the room already has an id, it finishes
 * at once without logging in. Otherwise it takes the id from the server result, sets the pusher's
 * GOP to 2, clears the background flag and logs in. The flow then continues in
 * CreateLoginCallback.
 */
package com.mx.dalsano.liveroom.liveImpl;

import android.text.TextUtils;

import com.mx.dalsano.module.LiveStreamInfo;
import com.torvitec.login.open.UserManager;
import com.tencent.rtmp.TXLivePushConfig;

class CreatePushCallback implements MLVBLiveRoomImpl.StandardCallback {

    final CreateRoomCallbackImpl createRoom;
    final LiveStreamInfo         result;
    final String              pushURL;

    CreatePushCallback(CreateRoomCallbackImpl createRoom, LiveStreamInfo result, String pushURL) {
        this.createRoom = createRoom;
        this.result = result;
        this.pushURL = pushURL;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        MLVBLiveRoomImpl.notifyCallback(createRoom.room, createRoom.callback, "onError", errCode, errInfo);
    }

    @Override
    public void onSuccess() {
        //重新加入则不调用 login
        if (!TextUtils.isEmpty(createRoom.room.mCurrRoomID)) {
            createRoom.room.mJoinPusher = true;
            createRoom.room.startHeartbeat();
            createRoom.room.mStreamMixturer.setMainVideoStream(pushURL);
            MLVBLiveRoomImpl.notifyCallback(createRoom.room, createRoom.callback, "onSuccess", createRoom.room.mCurrRoomID);
            return;
        }
        // The id must be set before login, because the next step joins the group named by
        // mCurrRoomID.
        createRoom.room.mCurrRoomID = result.groupId;

        if (createRoom.room.mTXLivePusher != null) {
            TXLivePushConfig config = createRoom.room.mTXLivePusher.getConfig();
            // Only applied when a pusher exists; the config is read, changed and written back.
            config.setVideoEncodeGop(2);
            createRoom.room.mTXLivePusher.setConfig(config);
        }

        createRoom.room.mBackground = false;
        createRoom.room.loginWithSign(UserManager.getUserInfo(),
                new CreateLoginCallback(this), null);
    }
}
