/*
 * After login succeeds, joins the IM group named by the room's current id through a
 * CreateGroupCallback; a login error goes straight to the caller's create-room callback.
 */
package com.mx.dalsano.liveroom.liveImpl;

class CreateLoginCallback implements IMLVBLiveRoomListener.LoginCallback {

    final CreatePushCallback pushCallback;

    CreateLoginCallback(CreatePushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        MLVBLiveRoomImpl.notifyCallback(pushCallback.createRoom.room, pushCallback.createRoom.callback, "onError", errCode, errInfo);
    }

    @Override
    public void onSuccess() {
        pushCallback.createRoom.room.joinIMGroup(pushCallback.createRoom.room.mCurrRoomID, new CreateGroupCallback(this));
    }
}
