/*
 * Stand-in for the IM SDK's engine and IM server on the live side (com.tencent.imsdk 5.1.62 runs
 * both in native code that cannot load here, and the server cannot be had): V2TIMManager's login
 * and live-room groups kept in memory. A login is accepted for any user with a signature; a room's
 * group (AVChatRoom) is owned by whoever takes it first (10025 when the owner takes it again, 10021
 * when another user does); joining needs a login (6014) and a group id (10015); a group message
 * sent is answered as sent. receiveText/receiveCustom are messages from another user of a group,
 * delivered to the SDK's own V2TIMSimpleMsgListener listeners. Members the live room does not call
 * are not served.
 */
package com.mx.dalsano.liveroom.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveIMEngine extends V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_GROUP_ID_USED_BY_OTHERS = 10021;
    public static final int ERR_GROUP_ID_USED_BY_YOU = 10025;
    public static final int ERR_INVALID_GROUP_ID = 10015;

    private static final LiveIMEngine INSTANCE = new LiveIMEngine();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMSimpleMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    /** The group messages sent through the engine, as "groupId: text" (custom ones as their JSON). */
    public final List<String> sent = new ArrayList<>();
    private String loginUser;

    public static LiveIMEngine getInstance() {
        return INSTANCE;
    }

    /** Forgets the login, the groups and the listeners (a fresh IM server). */
    public static void reset() {
        INSTANCE.loginUser = null;
        INSTANCE.owners.clear();
        INSTANCE.members.clear();
        INSTANCE.listeners.clear();
        INSTANCE.sent.clear();
    }

    /** Who owns the group, or null. */
    public String ownerOf(String groupID) {
        return owners.get(groupID);
    }

    public boolean isMember(String groupID, String userID) {
        Set<String> set = members.get(groupID);
        return set != null && set.contains(userID);
    }

    /** A comment from another user of the group, as the IM server pushes it. */
    public static void receiveText(String groupID, String userID, String nickName, String text) {
        for (V2TIMSimpleMsgListener listener : INSTANCE.listeners) {
            listener.onRecvGroupTextMessage("msg-" + System.nanoTime(), groupID, new Member(userID, nickName), text);
        }
    }

    /** A custom group message from another user of the group. */
    public static void receiveCustom(String groupID, String userID, String nickName, byte[] data) {
        for (V2TIMSimpleMsgListener listener : INSTANCE.listeners) {
            listener.onRecvGroupCustomMessage("msg-" + System.nanoTime(), groupID, new Member(userID, nickName), data);
        }
    }

    private static final class Member extends V2TIMGroupMemberInfo {
        private final String userID;
        private final String nickName;

        Member(String userID, String nickName) {
            this.userID = userID;
            this.nickName = nickName;
        }

        @Override
        public String getUserID() {
            return userID;
        }

        @Override
        public String getNickName() {
            return nickName;
        }

        @Override
        public String getFaceUrl() {
            return null;
        }
    }

    private void answer(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, desc);
            }
        });
    }

    private <T> void answer(final V2TIMValueCallback<T> callback, final int code, final String desc, final T value) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (code == 0) {
                callback.onSuccess(value);
            } else {
                callback.onError(code, desc);
            }
        });
    }

    @Override
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            answer(callback, 70001, "user id or signature missing");
            return;
        }
        loginUser = userID;
        answer(callback, 0, null);
    }

    @Override
    public void logout(V2TIMCallback callback) {
        loginUser = null;
        answer(callback, 0, null);
    }

    @Override
    public String getLoginUser() {
        return loginUser;
    }

    @Override
    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    @Override
    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        int code = check(groupID);
        String owner = owners.get(groupID);
        if (code == 0 && owner != null) {
            code = owner.equals(loginUser) ? ERR_GROUP_ID_USED_BY_YOU : ERR_GROUP_ID_USED_BY_OTHERS;
        }
        if (code == 0) {
            owners.put(groupID, loginUser);
            join(groupID);
        }
        answer(callback, code, code == 0 ? null : "group not created: " + code, groupID);
    }

    @Override
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        int code = check(groupID);
        if (code == 0) {
            join(groupID);
        }
        answer(callback, code, code == 0 ? null : "group not joined: " + code);
    }

    @Override
    public void quitGroup(String groupID, V2TIMCallback callback) {
        Set<String> set = members.get(groupID);
        if (set != null) {
            set.remove(loginUser);
        }
        answer(callback, 0, null);
    }

    private int check(String groupID) {
        return loginUser == null ? ERR_NOT_LOGGED_IN : TextUtils.isEmpty(groupID) ? ERR_INVALID_GROUP_ID : 0;
    }

    private void join(String groupID) {
        Set<String> set = members.get(groupID);
        if (set == null) {
            set = new HashSet<>();
            members.put(groupID, set);
        }
        set.add(loginUser);
    }

    @Override
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroup(groupID, text, callback);
    }

    @Override
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroup(groupID, new String(customData, java.nio.charset.StandardCharsets.UTF_8), callback);
    }

    private String sendGroup(String groupID, String content, V2TIMValueCallback<V2TIMMessage> callback) {
        int code = loginUser == null ? ERR_NOT_LOGGED_IN : isMember(groupID, loginUser) ? 0 : 10007;
        if (code == 0) {
            sent.add(groupID + ": " + content);
        }
        answer(callback, code, code == 0 ? null : "not sent: " + code, null);
        return "msg-" + sent.size();
    }

    private static UnsupportedOperationException notServed() {
        return new UnsupportedOperationException("not served by the live IM stand-in");
    }

    @Override public boolean initSDK(Context c, int appId, V2TIMSDKConfig config, V2TIMSDKListener l) { return true; }
    @Override public void unInitSDK() { }
    @Override public String getVersion() { return "5.1.62"; }
    @Override public long getServerTime() { return System.currentTimeMillis() / 1000; }
    @Override public String sendC2CTextMessage(String t, String u, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
    @Override public String sendC2CCustomMessage(byte[] d, String u, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
    @Override public void setGroupListener(V2TIMGroupListener l) { throw notServed(); }
    @Override public void dismissGroup(String g, V2TIMCallback c) { throw notServed(); }
    @Override public void getUsersInfo(List<String> u, V2TIMValueCallback<List<V2TIMUserFullInfo>> c) { throw notServed(); }
    @Override public void setSelfInfo(V2TIMUserFullInfo i, V2TIMCallback c) { throw notServed(); }
}
