/*
 * MLVBLiveRoomImpl calls the three room methods from SDK callbacks, after checking that a group
 * message belongs to its current room; the nested callbacks answer its login, create and resume or
 * enter steps.
 */
package com.mx.dalsano.liveroom.liveImpl;

/**
 * What the live room tells its user: errors after the room started and the room's messages; and
 * the callbacks of its calls (each answered once, on the main thread).
 */
public interface IMLVBLiveRoomListener {
    /** The cmd of a viewer's like, a custom message of the room. */
    String CMD_LIKE = "like";

    /** The push or the room failed after it had started. */
    void onError(int errCode, String errMsg);

    /** A comment (group text message) from another user of the room. */
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    /** A custom group message of the room (a like, a call signal) from another user. */
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    /**
     * loginWithSign calls it directly from the HTTP or IM answer, not through notifyCallback.
     */
    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomID);
    }

    /**
     * Used both for resuming an own stream and for a viewer's enterRoom, which answers through
     * notifyCallback by method name, so onError and onSuccess must keep these names.
     */
    interface ResumeStreamingCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
