/*
 * Links login to the group join when resuming: success joins the group for the room's current id,
 * and an error is reported to the caller's resume callback.
 */
package com.mx.dalsano.liveroom.liveImpl;

class JoinRoomLoginCallback implements IMLVBLiveRoomListener.LoginCallback {

    final JoinRoomCallback joinRoom;

    JoinRoomLoginCallback(JoinRoomCallback joinRoom) {
        this.joinRoom = joinRoom;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        MLVBLiveRoomImpl.notifyCallback(joinRoom.room, joinRoom.callback, "onError", errCode, errInfo);
    }

    @Override
    public void onSuccess() {
        joinRoom.room.joinIMGroup(joinRoom.room.mCurrRoomID, new JoinGroupCallback(this));
    }
}
