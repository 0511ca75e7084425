/*
 * Holds one room session in mutable fields and drives two SDKs: the pusher and players for video,
 * TIMEngine for group messages. createRoom and resumeStreaming start the anchor's chain, enterRoom
 * the viewer's; each step either moves on or reports to a callback. The group listeners attached
 * at login filter by mCurrRoomID, so that id must be set before messages are expected. exitRoom
 * undoes the session: video, heartbeat, group and room id.
 */
package com.mx.dalsano.liveroom.liveImpl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import shared.base.imkit.engine.TIMEngine;
import com.mx.dalsano.module.CustomMessage;
import com.mx.dalsano.module.LiveStreamInfo;
import com.mx.dalsano.module.LiveUserInfo;
import com.mx.dalsano.module.UserSignBean;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;
import com.tencent.imsdk.BaseConstants;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torvitec.login.model.UserInfo;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-room engine. The anchor's room is made as a chain of callbacks (liveImpl): create asks
 * the app's server for the stream's push info, pushes to its URL, logs in to IM with the user's
 * signature and takes the room's IM group; resume (an own stream still live) does the same from the
 * push on. A viewer enters by logging in, joining the group and playing the room's stream. The
 * room's comments and signals are the group's messages; the pushed and played streams go through
 * the video SDK, the messages through the IM SDK.
 */
public class MLVBLiveRoomImpl {
    /** One step of a chain: exactly one of the two is called. */
    interface StandardCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /** The heartbeat's period: the server ends a room it has not heard of for longer. */
    static final long HEARTBEAT_MS = 10_000;

    /**
     * Taken from getApplicationContext, so the pusher and players built with it keep no reference
     * to the caller's activity.
     */
    final Context mAppContext;
    /**
     * Main-looper handler: it runs the scheduled heartbeats and delivers notifyCallback answers,
     * so both happen on the main thread.
     */
    final Handler mListenerHandler = new Handler(Looper.getMainLooper());
    /**
     * The room's group id; the message filters and the heartbeat use it, and exitRoom clears it.
     */
    String mCurrRoomID;
    /**
     * Decides in exitRoom between dismissing the group (true) and quitting it; exitRoom resets it
     * to false.
     */
    boolean mJoinPusher;
    boolean mBackground;
    String mSelfPushUrl;
    TXLivePusher mTXLivePusher;
    protected boolean mFrontCamera;
    public final StreamMixturer mStreamMixturer = new StreamMixturer();
    IMLVBLiveRoomListener mListener;
    /**
     * The viewer's player of the room stream; its play listener reports later failures only while
     * that player is still held here.
     */
    TXLivePlayer mPlayer;
    final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();

    /**
     * Posts the room id, then reschedules itself every 10 s on the main handler until
     * removeCallbacks stops it.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            Map<String, Object> params = new HashMap<>();
            params.put("groupId", mCurrRoomID);
            HttpClient.post(ApiUrls.getBaseUrl() + "v1/live/heartbeat", params, Void.class, null);
            // No callback is given, so the next beat is scheduled whatever happens to this post.
            mListenerHandler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    /**
     * Attached at login; only messages whose group is mCurrRoomID reach the room listener, and
     * others are dropped.
     */
    private final V2TIMSimpleMsgListener groupListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            if (mListener != null && TextUtils.equals(groupID, mCurrRoomID)) {
                mListener.onRecvRoomTextMsg(groupID, sender.getUserID(), sender.getNickName(), sender.getFaceUrl(), text);
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] data) {
            // The payload is read as UTF-8 JSON text, the form sendRoomCustomMsg writes; one that
            // parse cannot read (null) is dropped. Name and avatar come from the payload, the user
            // id from the sender.
            CustomMessage message = CustomMessage.parse(new String(data, StandardCharsets.UTF_8));
            if (mListener != null && message != null && TextUtils.equals(groupID, mCurrRoomID)) {
                mListener.onRecvRoomCustomMsg(groupID, sender.getUserID(), message.userName, message.userAvatar,
                        message.cmd, message.msg);
            }
        }
    };

    /** The room's group dismissed by its owner (the anchor ended the live): the room is gone. */
    private final V2TIMGroupListener groupEvents = new V2TIMGroupListener() {
        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            if (mListener != null && TextUtils.equals(groupID, mCurrRoomID)) {
                mListener.onError(BaseConstants.ERR_SVR_GROUP_NOT_FOUND, "room dismissed");
            }
        }
    };

    public MLVBLiveRoomImpl(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    public String getRoomID() {
        return mCurrRoomID;
    }

    /**
     * Calls the callback's method of that name and argument count on the listener thread (the main
     * thread), as each step of a chain reports to the caller.
     */
    static void notifyCallback(MLVBLiveRoomImpl room, final Object callback, final String method, final Object... args) {
        // A null callback means no answer is wanted, so nothing is posted.
        if (callback == null) {
            return;
        }
        room.mListenerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first public method with that name and argument count is invoked, without
                // checking types: onError with (code, text) reaches onError(int, String) through
                // the boxed varargs.
                for (Method m : callback.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                        try {
                            // Needed because an anonymous callback class is not public, and
                            // reflection would otherwise refuse to invoke its method from here.
                            m.setAccessible(true);
                            m.invoke(callback, args);
                        } catch (ReflectiveOperationException e) {
                            // A refused call, or an exception thrown inside the callback, is
                            // rethrown unchecked on the main thread.
                            throw new IllegalStateException(e);
                        }
                        // Stops at the first match, so each post calls at most one method.
                        return;
                    }
                }
            }
        });
    }

    /** The camera pusher, made on first use. */
    public TXLivePusher pusher() {
        // Made once with a default config and reused for every later preview and push, including
        // after exitRoom.
        if (mTXLivePusher == null) {
            mTXLivePusher = new TXLivePusher(mAppContext);
            mTXLivePusher.setConfig(new TXLivePushConfig());
        }
        return mTXLivePusher;
    }

    /** The camera's picture in the view, from the front or the back camera. */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // Changes the pusher's own config and sets it back before the preview starts, so this
        // preview uses the chosen camera.
        TXLivePushConfig config = pusher().getConfig();
        config.setFrontCamera(frontCamera);
        mFrontCamera = frontCamera;
        // Non-null here because pusher() has just made it.
        mTXLivePusher.setConfig(config);
        mTXLivePusher.startCameraPreview(view);
    }

    /** Creates the anchor's room for the stream the server made (its group id). */
    public void createRoom(String groupId, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        // The push info answer goes to CreateRoomCallbackImpl, along with this room and the
        // caller's callback.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/push_info", params, LiveStreamInfo.class,
                new CreateRoomCallbackImpl(this, callback));
    }

    /** Takes up the anchor's own stream again (it is still live): push, log in, take the group. */
    public void resumeStreaming(String pushURL, String roomID, IMLVBLiveRoomListener.ResumeStreamingCallback callback) {
        // JoinRoomCallback receives the push result together with the URL and room id.
        mSelfPushUrl = pushURL;
        startPushStream(pushURL, new JoinRoomCallback(this, callback, pushURL, roomID));
    }

    /** Pushes the camera to the URL; the callback hears of the push's start or failure, once. */
    void startPushStream(String pushURL, final StandardCallback callback) {
        // A one-element array lets the anonymous listener set the flag; the callback is then
        // answered exactly once, whether by an event or by the startPusher return code.
        final boolean[] answered = new boolean[1];
        pusher().setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle param) {
                String message = param == null ? null : param.getString(TXLiveConstants.EVT_DESCRIPTION);
                // The first begin event or negative (error) event answers the callback; after
                // that, errors go to the room listener as failures of a running push, and other
                // events are ignored.
                if (!answered[0] && (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN || event < 0)) {
                    answered[0] = true;
                    if (event < 0) {
                        callback.onError(event, message);
                    } else {
                        callback.onSuccess();
                    }
                } else if (event < 0 && mListener != null) {
                    mListener.onError(event, message);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // A nonzero return means the push never began; unless an event has already answered, the
        // callback gets that code.
        int result = mTXLivePusher.startPusher(pushURL);
        if (result != 0 && !answered[0]) {
            answered[0] = true;
            callback.onError(result, "push not started");
        }
    }

    /** Logs in to IM as the user (a guest when nobody is signed in) with the server's signature. */
    void loginWithSign(final UserInfo user, final IMLVBLiveRoomListener.LoginCallback callback, Object unused) {
        // A signed-in user logs in with their IM id, or their user id when it is empty; with no
        // user, the LiveUserInfo id is used.
        final String imid = user == null ? LiveUserInfo.getImid()
                : TextUtils.isEmpty(user.getImid()) ? user.getId() : user.getImid();
        HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/usersig", null, UserSignBean.class, new HttpClient.HttpCallback<UserSignBean>() {
            @Override
            public void onSucceed(UserSignBean sign) {
                // A missing or empty signature fails with -1 without trying the IM login.
                if (sign == null || TextUtils.isEmpty(sign.getUsersig())) {
                    callback.onError(-1, "no user signature");
                    return;
                }
                TIMEngine.getInstance().login(imid, sign.getUsersig(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // The room's listeners are attached only after a successful login, before
                        // the caller hears of it.
                        TIMEngine.getInstance().addSimpleMsgListener(groupListener);
                        TIMEngine.getInstance().setGroupListener(groupEvents);
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /** Takes the room's group as its owner (an AVChatRoom named by the room id). */
    void joinIMGroup(String roomID, final StandardCallback callback) {
        // Creates the group with the room id as both its id and its name; the group id handed back
        // is not used.
        TIMEngine.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, roomID, roomID, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** Keeps the room alive on the server while it is pushed. */
    void startHeartbeat() {
        // Removing any pending beat first keeps a second start from running two schedules; run()
        // then sends one beat at once on the calling thread and schedules the next.
        mListenerHandler.removeCallbacks(heartbeat);
        heartbeat.run();
    }

    /** A viewer enters the room: IM login, the group, then the room's stream plays in the view. */
    public void enterRoom(final String roomID, final String playURL, final TXCloudVideoView view, UserInfo user,
                          final IMLVBLiveRoomListener.ResumeStreamingCallback callback) {
        // Set before login so the group listeners, attached at login, already accept this room's
        // messages.
        mCurrRoomID = roomID;
        loginWithSign(user, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                notifyCallback(MLVBLiveRoomImpl.this, callback, "onError", errCode, errInfo);
            }

            @Override
            public void onSuccess() {
                // Joined only after login succeeds, with an empty join message.
                TIMEngine.getInstance().joinGroup(roomID, "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // play's own callback then reports the first picture or the failure.
                        mPlayer = play(playURL, view, callback);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        notifyCallback(MLVBLiveRoomImpl.this, callback, "onError", code, desc);
                    }
                });
            }
        }, null);
    }

    /**
     * Plays the stream into the view; the callback hears of the first picture or the failure, once.
     * The room's own stream ending or breaking later is the room's failure, told to the listener.
     */
    public TXLivePlayer play(String url, TXCloudVideoView view, final IMLVBLiveRoomListener.ResumeStreamingCallback callback) {
        final TXLivePlayer player = new TXLivePlayer(mAppContext);
        final boolean[] answered = new boolean[1];
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // After the first answer, only end or error events of the player still held in
                // mPlayer reach the room listener; a replaced player's events are ignored.
                if (answered[0]) {
                    if (player == mPlayer && mListener != null && (event == TXLiveConstants.PLAY_EVT_PLAY_END || event < 0)) {
                        mListener.onError(event, param == null ? null : param.getString(TXLiveConstants.EVT_DESCRIPTION));
                    }
                    return;
                }
                // Before the first picture, other non-negative events are waited through.
                if (event != TXLiveConstants.PLAY_EVT_PLAY_BEGIN && event >= 0) {
                    return;
                }
                answered[0] = true;
                if (event < 0) {
                    notifyCallback(MLVBLiveRoomImpl.this, callback, "onError", event, param.getString(TXLiveConstants.EVT_DESCRIPTION));
                } else {
                    notifyCallback(MLVBLiveRoomImpl.this, callback, "onSuccess");
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        int type = url != null && url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        int result = player.startPlay(url, type);
        // A nonzero start code answers the error at once and marks it answered, so no later event
        // can answer again.
        if (result != 0) {
            answered[0] = true;
            notifyCallback(this, callback, "onError", result, "play not started");
        }
        // Returned even when it failed to start; enterRoom stores it as mPlayer either way.
        return player;
    }

    /** A comment to the room; it is also the sender's own, so the callback adds it to the list. */
    public void sendRoomTextMsg(String message, V2TIMValueCallback<V2TIMMessage> callback) {
        TIMEngine.getInstance().sendGroupTextMessage(message, mCurrRoomID, V2TIMMessage.V2TIM_PRIORITY_NORMAL, callback);
    }

    /** A custom message to the room ({cmd, uid, userName, userAvatar, msg}). */
    public void sendRoomCustomMsg(String cmd, String message, V2TIMValueCallback<V2TIMMessage> callback) {
        CustomMessage custom = new CustomMessage();
        custom.cmd = cmd;
        // uid is always the LiveUserInfo id, while name and avatar come from the signed-in user;
        // with no user, the name falls back to that uid and the avatar is null.
        custom.uid = LiveUserInfo.getImid();
        UserInfo user = com.torvitec.login.open.UserManager.getUserInfo();
        custom.userName = user == null ? custom.uid : user.getName();
        custom.userAvatar = user == null ? null : user.getAvatar();
        custom.msg = message;
        // Written as JSON in UTF-8 bytes, the form groupListener decodes.
        byte[] data = new Gson().toJson(custom).getBytes(StandardCharsets.UTF_8);
        TIMEngine.getInstance().sendGroupCustomMessage(data, mCurrRoomID, V2TIMMessage.V2TIM_PRIORITY_NORMAL, callback);
    }

    /**
     * Leaves the room: the push and the plays stop, the heartbeat ends and the group is left; the
     * anchor, its owner, dismisses it, which ends the room for its members.
     */
    public void exitRoom() {
        // The heartbeat stops first, so no beat is sent for a room being closed.
        mListenerHandler.removeCallbacks(heartbeat);
        if (mTXLivePusher != null) {
            // Preview and push stop, but the pusher object is kept for reuse.
            mTXLivePusher.stopCameraPreview(true);
            mTXLivePusher.stopPusher();
        }
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        for (TXLivePlayer player : mRemotePlayers.values()) {
            player.stopPlay(true);
        }
        mRemotePlayers.clear();
        // The id is taken and cleared before leaving the group, so late group messages no longer
        // reach the listener.
        String roomID = mCurrRoomID;
        mCurrRoomID = null;
        // With no room id, never entered or already exited, the group step is skipped, so a second
        // exitRoom does not leave the group again.
        if (!TextUtils.isEmpty(roomID)) {
            if (mJoinPusher) {
                TIMEngine.getInstance().dismissGroup(roomID, null);
            } else {
                TIMEngine.getInstance().quitGroup(roomID, null);
            }
        }
        // Detaches the message listener; the next login attaches it again.
        TIMEngine.getInstance().removeSimpleMsgListener(groupListener);
        mJoinPusher = false;
    }

    /**
     * The server's mixing of the room's streams: the anchor's main stream with the linked guests'
     * streams laid over it, sent to the server whenever the set changes.
     */
    public static class StreamMixturer {
        String mainStream;
        /**
         * Kept without duplicates by addSubVideoStream, in insertion order.
         */
        final List<String> subStreams = new ArrayList<>();

        public void setMainVideoStream(String streamUrl) {
            mainStream = streamUrl;
        }

        public void addSubVideoStream(String streamUrl) {
            if (!subStreams.contains(streamUrl)) {
                subStreams.add(streamUrl);
            }
        }

        public void delSubVideoStream(String streamUrl) {
            subStreams.remove(streamUrl);
        }

        /** Posts the current mix to the server (v1/live/mix). */
        public void mix() {
            Map<String, Object> params = new HashMap<>();
            params.put("main", mainStream);
            // A snapshot, so later add or del calls do not change what this post sends; no
            // callback is given, so the answer is not checked.
            params.put("subs", Collections.unmodifiableList(new ArrayList<>(subStreams)));
            HttpClient.post(ApiUrls.getBaseUrl() + "v1/live/mix", params, Void.class, null);
        }
    }
}
