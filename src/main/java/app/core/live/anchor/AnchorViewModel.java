/*
 * Acts as its SessionManager's listener, so room errors, comments and custom messages all arrive
 * here. State reaches the UI only through the LiveData fields, whose setValue LiveData allows only
 * on the main thread. A guest first sits in pendingCalls (requested), then gets userStatus 8
 * (accepted). After the guest's enter and a successful stream lookup, it has status 0, a stream in
 * streams and an entry in linkedUsers. Once its tile plays, it also has a player in players.
 */
package app.core.live.anchor;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.core.common.model.ValuePair;
import app.core.live.link.trtc.session.SessionManager;
import app.core.live.link.view.VideoCallMode;
import app.modules.live.message.model.LiveMessage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mx.dalsano.liveroom.link.VideoCallView;
import com.mx.dalsano.liveroom.liveImpl.IMLVBLiveRoomListener;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.mx.dalsano.module.LiveStreamInfo;
import com.mx.dalsano.module.LiveTrackCostTime;
import com.mx.dalsano.module.LiveUserInfo;
import com.mx.dalsano.module.MXCustomMessage;
import com.mx.dalsano.module.RoomInfo;
import com.mx.dalsano.module.VideoCallCustomMsg;
import com.mx.dalsano.module.VideoCallRequest;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The anchor's room: it starts (create, or resume of an own stream still live), carries the room's
 * comments and likes, and the video calls. A call is signalled in the room's custom messages
 * (cmd "videoCall", a VideoCallCustomMsg): a guest requests, the anchor accepts or refuses, an
 * accepted guest reports its stream is up (enter), either side hangs up. videoCallState is (calls
 * on, requests pending); videoCallEvent is (code, user): -1 failed, 1 entered, 2 left, 3 users
 * updated, 4 connected, 5 hung up by the anchor, 8 connecting.
 */
public class AnchorViewModel extends AndroidViewModel implements IMLVBLiveRoomListener {
    /**
     * The cmd that every call signal is sent under, and the only cmd besides likes that gets
     * parsed.
     */
    public static final String CMD_VIDEO_CALL = "videoCall";
    public static final int ACTION_REQUEST = 1;
    public static final int ACTION_REPLY = 2;
    public static final int ACTION_ENTER = 3;
    public static final int ACTION_HANG_UP = 4;

    /** The room's state: 0 starting, 1 live, -1 failed (errorMessage tells why). */
    public final MutableLiveData<Integer> roomState = new MutableLiveData<>(0);
    /**
     * Set just before roomState turns -1, so an observer of -1 can read the reason. Nothing clears
     * it.
     */
    public String errorMessage;
    public final MutableLiveData<List<LiveMessage>> messages = new MutableLiveData<>();
    /**
     * Starts at 0, so the increment on a like never unboxes null.
     */
    public final MutableLiveData<Long> likes = new MutableLiveData<>(0L);
    public final MutableLiveData<ValuePair<Boolean, Integer>> videoCallState = new MutableLiveData<>(new ValuePair<>(false, 0));
    /**
     * Has no value until the first event. Each event replaces the last, so an observer that is
     * inactive at the time sees only the latest one.
     */
    public final MutableLiveData<ValuePair<Integer, String>> videoCallEvent = new MutableLiveData<>();

    public final SessionManager liveRoom;
    /**
     * Its groupID is filled during start and is carried by every call signal and every stream
     * lookup.
     */
    public RoomInfo roomInfo = RoomInfo.newBuilder().build();
    /**
     * The user logged in at construction. When it is null, call signals carry no publisher id.
     */
    public UserInfo anchor;
    public final LaunchTracker launchTracker = new LaunchTracker();
    public boolean videoCallEnabled;
    public int videoCallMode = VideoCallMode.GUESTS.value;
    public boolean isPaused;
    public final List<TRTCLiveRoomDef.TRTCLiveUserInfo> linkedUsers = new ArrayList<>();
    /**
     * A guest has 8 from its accept until its stream lookup succeeds, then 0. The entry is cleared
     * on lookup failure, hang-up or leave.
     */
    public final Map<String, Integer> userStatus = new HashMap<>();
    /**
     * Waiting requests, keyed by sender id in arrival order. A repeated request replaces the data
     * but keeps its place.
     */
    private final LinkedHashMap<String, VideoCallRequest> pendingCalls = new LinkedHashMap<>();
    /**
     * Maps a guest id to the push URL from the stream lookup, which is used to play and mix that
     * guest.
     */
    private final Map<String, String> streams = new HashMap<>();
    private final Map<String, TXLivePlayer> players = new HashMap<>();
    /**
     * True once start took the resume path, whether or not the resume then succeeds.
     */
    private boolean restored;
    private final Gson gson = new Gson();

    /** The steps of going live and how long each took, in ms. */
    public static class LaunchTracker {
        public final Map<String, Long> steps = new LinkedHashMap<>();

        public String getCostTime() {
            return LiveTrackCostTime.getCostTime(steps);
        }
    }

    public AnchorViewModel(@NonNull Application application) {
        super(application);
        liveRoom = new SessionManager(application);
        liveRoom.setListener(this);
        anchor = UserManager.getUserInfo();
    }

    /**
     * Goes live with the stream the preview made (create), or, without one, takes up the anchor's
     * own stream that the server still has live (resume).
     */
    public void start(LiveStreamInfo stream, long fetchTime) {
        // Taken before creating: a begin of 1000 ms and a success at 1350 ms record createRoom as
        // 350.
        final long begin = SystemClock.elapsedRealtime();
        if (stream != null) {
            launchTracker.steps.put("fetchStream", fetchTime);
            // Set from the stream first, then replaced by the id the room reports on success.
            roomInfo.groupID = stream.groupId;
            liveRoom.createRoom(stream.groupId, new CreateRoomCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    fail(errInfo);
                }

                @Override
                public void onSuccess(String roomID) {
                    launchTracker.steps.put("createRoom", SystemClock.elapsedRealtime() - begin);
                    roomInfo.groupID = roomID;
                    roomState.setValue(1);
                }
            });
            return;
        }
        // No stream from the preview means resuming, and the flag is set before the lookup even
        // starts.
        restored = true;
        HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/info", Collections.<String, Object>singletonMap("imid", LiveUserInfo.getImid()),
                LiveStreamInfo.class, new HttpClient.HttpCallback<LiveStreamInfo>() {
                    @Override
                    public void onSucceed(final LiveStreamInfo info) {
                        // Without info, a group id or a push URL there is nothing to resume, so
                        // the room fails with the no-room-info text.
                        if (info == null || TextUtils.isEmpty(info.groupId) || TextUtils.isEmpty(info.pushUrl)) {
                            fail(getApplication().getString(com.next.innovation.takatak.R.string.no_live_room_info));
                            return;
                        }
                        roomInfo.groupID = info.groupId;
                        liveRoom.resumeStreaming(info.pushUrl, info.groupId, new ResumeStreamingCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                fail(errInfo);
                            }

                            @Override
                            public void onSuccess() {
                                roomState.setValue(1);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        fail(message);
                    }
                });
    }

    private void fail(String message) {
        errorMessage = message;
        roomState.setValue(-1);
    }

    public boolean isRestored() {
        return restored;
    }

    public boolean isMultiAnchor() {
        return videoCallMode == VideoCallMode.ONE_V_ONE.value;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        liveRoom.startLocalPreview(frontCamera, view);
    }

    /**
     * Turning calls off leaves pendingCalls as they are. It republishes the state, and new
     * requests are refused from then on.
     */
    public void setVideoCallEnabled(boolean enabled) {
        videoCallEnabled = enabled;
        publishCallState();
    }

    public int getPendingCallCount() {
        return pendingCalls.size();
    }

    public Map<String, VideoCallRequest> getPendingCalls() {
        return pendingCalls;
    }

    public boolean hasLinkedUsers() {
        return !linkedUsers.isEmpty();
    }

    private void publishCallState() {
        videoCallState.setValue(new ValuePair<>(videoCallEnabled, pendingCalls.size()));
    }

    private void event(int code, String userId) {
        videoCallEvent.setValue(new ValuePair<>(code, userId));
    }

    private void signal(int action, String userId, boolean accept) {
        // Names the target guest as the user id, and adds the room group, the accept flag (true
        // only in a positive reply), the call mode and the anchor's id.
        MXCustomMessage<VideoCallRequest> message = new VideoCallCustomMsg.Builder().setAction(action).setUserId(userId)
                .setGroupId(roomInfo.groupID).setAccept(accept).setVideoCallType(videoCallMode)
                .setPublisherId(anchor == null ? null : anchor.getId()).build();
        // Sent with no callback, so no send result comes back here.
        liveRoom.sendRoomCustomMsg(CMD_VIDEO_CALL, gson.toJson(message), null);
    }

    /** The guest's request is taken: the guest is told to come on. */
    public void acceptCall(String userId) {
        // Only a user who is still pending is accepted, so a second accept, or one after the guest
        // withdrew, does nothing.
        if (pendingCalls.remove(userId) == null) {
            return;
        }
        signal(ACTION_REPLY, userId, true);
        // Status 8 is what later lets this guest's enter message through.
        setUserStatus(8, userId);
        publishCallState();
        event(8, userId);
    }

    public void refuseCall(String userId) {
        if (pendingCalls.remove(userId) != null) {
            signal(ACTION_REPLY, userId, false);
            publishCallState();
        }
    }

    /** The anchor ends a linked guest's call. */
    public void hangUp(String userId) {
        // Signals and cleans up even for a user who is not linked; cleaning up state that is
        // absent does nothing.
        signal(ACTION_HANG_UP, userId, false);
        leave(userId);
        event(5, userId);
    }

    private void leave(String userId) {
        // Read before clearUser drops it from streams; otherwise the mixer would keep the guest's
        // sub stream.
        String stream = streams.get(userId);
        removeUser(linkedUsers, userId);
        clearUser(userId);
        // Without a looked-up stream, this model never gave the mixer anything for the guest, so
        // the mixer is left alone.
        if (stream != null) {
            liveRoom.mStreamMixturer.delSubVideoStream(stream);
            liveRoom.mStreamMixturer.mix();
        }
    }

    /** The accepted guest's stream is up: it is looked up, and the guest is linked. */
    private void enter(final String userId, final String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", roomInfo.groupID);
        params.put("userId", userId);
        HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/link_mic/stream", params, LiveStreamInfo.class, new HttpClient.HttpCallback<LiveStreamInfo>() {
            @Override
            public void onSucceed(LiveStreamInfo stream) {
                // An answer without a push URL goes through onFailed(-1, "no stream"), the same
                // path as a failed request.
                if (stream == null || TextUtils.isEmpty(stream.pushUrl)) {
                    onFailed(-1, "no stream");
                    return;
                }
                // Stored before the events fire, so an observer reacting to 1 can call
                // playRemoteView and find the stream.
                streams.put(userId, stream.pushUrl);
                TRTCLiveRoomDef.TRTCLiveUserInfo.Builder builder = TRTCLiveRoomDef.TRTCLiveUserInfo.newBuilder();
                builder.userId = userId;
                builder.nickname = name;
                linkedUsers.add(new TRTCLiveRoomDef.TRTCLiveUserInfo(builder));
                // Status 0 marks the guest as linked, so a repeated enter no longer matches 8 and
                // is ignored.
                setUserStatus(0, userId);
                // Posts 1 (entered) and then 3 (users updated), in that order, for the same user.
                event(1, userId);
                event(3, userId);
            }

            @Override
            public void onFailed(int code, String message) {
                // Reports the failure to analytics, then clears the status, stream and player and
                // posts -1. The guest never joins linkedUsers.
                trackCallFailed(userId, message);
                clearUser(userId);
                event(-1, userId);
            }
        });
    }

    /** Plays (or stops) the linked guest's stream in the tile. */
    public void playRemoteView(final String userId, VideoCallView view, boolean play) {
        // Any earlier player for the user is stopped first, so a call with play false only stops
        // the tile.
        TXLivePlayer old = players.remove(userId);
        if (old != null) {
            old.stopPlay(true);
        }
        final String stream = streams.get(userId);
        if (!play || stream == null) {
            return;
        }
        players.put(userId, liveRoom.play(stream, view.getPlayerVideo(), new ResumeStreamingCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                // A play failure is only logged, not sent to analytics, and the guest's state is
                // kept.
                logCallFailed(userId, errInfo);
                event(-1, userId);
            }

            @Override
            public void onSuccess() {
                // Only a stream that started playing joins the mixed output, and then 4
                // (connected) is posted.
                liveRoom.mStreamMixturer.addSubVideoStream(stream);
                liveRoom.mStreamMixturer.mix();
                event(4, userId);
            }
        }));
    }

    public void setUserStatus(int status, String userId) {
        userStatus.put(userId, status);
    }

    public void removeUser(List<TRTCLiveRoomDef.TRTCLiveUserInfo> users, String userId) {
        // Removing through the iterator avoids a concurrent modification error and drops every
        // entry with the id.
        Iterator<TRTCLiveRoomDef.TRTCLiveUserInfo> it = users.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().userId, userId)) {
                it.remove();
            }
        }
    }

    public void clearUser(String userId) {
        userStatus.remove(userId);
        streams.remove(userId);
        TXLivePlayer player = players.remove(userId);
        if (player != null) {
            player.stopPlay(true);
        }
    }

    public void trackCallFailed(String userId, String reason) {
        AnalyticsEvent.create("videoCallFailed").put("userID", userId).put("reason", reason).send();
    }

    public void logCallFailed(String userId, String reason) {
        Log.w("AnchorViewModel", "video call with " + userId + " failed: " + reason);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        fail(errMsg);
    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        LiveMessage.append(messages, new LiveMessage(userID, userName, message));
    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        // Each like message adds 1 whatever its content, so 41 becomes 42.
        if (CMD_LIKE.equals(cmd)) {
            likes.setValue(likes.getValue() + 1);
            return;
        }
        if (!CMD_VIDEO_CALL.equals(cmd)) {
            return;
        }
        // The TypeToken keeps the generic type, so getData yields a VideoCallRequest rather than a
        // map.
        MXCustomMessage<VideoCallRequest> call = gson.fromJson(message, new TypeToken<MXCustomMessage<VideoCallRequest>>() {
        }.getType());
        // A null parse, missing data, or a user id other than the one LiveUserInfo.getImid()
        // returns is dropped, so only messages addressed to this user are handled.
        if (call == null || call.getData() == null || !TextUtils.equals(call.getUserId(), LiveUserInfo.getImid())) {
            return;
        }
        switch (call.getAction()) {
            case ACTION_REQUEST:
                // With calls off, a request is refused at once and never stored.
                if (!videoCallEnabled) {
                    signal(ACTION_REPLY, userID, false);
                    return;
                }
                // Keyed by the sender's id, so a second request from the same guest replaces the
                // first and the count stays the same.
                pendingCalls.put(userID, call.getData());
                publishCallState();
                break;
            case ACTION_ENTER:
                // Only an accepted guest (status 8) is entered. An enter from anyone else, or a
                // repeat after linking (status 0), is ignored.
                if (Integer.valueOf(8).equals(userStatus.get(userID))) {
                    enter(userID, call.getData().name);
                }
                break;
            case ACTION_HANG_UP:
                // A hang-up from a guest still waiting withdraws the request. From an accepted or
                // linked guest it leaves the call and posts 2. From anyone else it is ignored.
                if (pendingCalls.remove(userID) != null) {
                    publishCallState();
                } else if (userStatus.containsKey(userID)) {
                    leave(userID);
                    event(2, userID);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCleared() {
        // Leaves the room when the model is discarded along with its screen.
        liveRoom.exitRoom();
    }
}
