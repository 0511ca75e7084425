/*
 * Receives the server's create-room reply and starts pushing to the returned URL, handing off to
 * CreatePushCallback. It owns the room and the caller's callback, which the rest of the chain
 * reads.
 */
package com.mx.dalsano.liveroom.liveImpl;

import com.mx.welvilor.network.HttpClient;
import com.mx.dalsano.R;
import com.mx.dalsano.module.LiveStreamInfo;

class CreateRoomCallbackImpl implements HttpClient.HttpCallback<LiveStreamInfo> {

    final MLVBLiveRoomImpl                      room;
    final IMLVBLiveRoomListener.CreateRoomCallback callback;

    CreateRoomCallbackImpl(MLVBLiveRoomImpl room, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        this.room = room;
        this.callback = callback;
    }

    public void onSucceed(LiveStreamInfo result) {
        // A null reply, or one for another device, fails with code 11101, the same code used when
        // the request itself fails.
        if (result == null || !result.isSameDevice()){
            MLVBLiveRoomImpl.notifyCallback(room, callback, "onError", 11101, room.mAppContext.getString
                    (R.string.multi_device_create_live_group_failed));
            return;
        }
        final String pushURL = result.pushUrl;
        // Stored on the room before pushing starts, so it is set even if the push then fails.
        room.mSelfPushUrl = pushURL;

        room.startPushStream(pushURL, new CreatePushCallback(this, result, pushURL));
    }

    @Override
    public void onFailed(int i, String s) {
        MLVBLiveRoomImpl.notifyCallback(room, callback, "onError", 11101, room.mAppContext.getString(R.string
                .mlvb_create_room_fail_push_url_fail));
    }
}
