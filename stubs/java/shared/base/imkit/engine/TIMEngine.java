/*
 * Stand-in for the IM SDK's engine and its IM server (com.tencent.imsdk 5.1.62 runs both in native
 * code that cannot load here, and the server cannot be had): the SDK's V2TIMManager and
 * V2TIMMessageManager kept in memory. A login is accepted for any user id; a sent C2C message is kept
 * in its conversation, the logged-in user's with the other user; receive() is a message from the
 * other user, kept and delivered to the SDK's V2TIMAdvancedMsgListener listeners. The live rooms'
 * groups (AVChatRoom) are owned by whoever creates them first (10025 when the owner creates it
 * again, 10021 when another user does); joining needs a login (6014) and a group id (10015); a
 * group message is kept as sent, and receiveGroupText/receiveGroupCustom are messages from another
 * user of a group, delivered to the SDK's V2TIMSimpleMsgListener listeners. Only the owner may
 * dismiss a group (10007 for another user); its members hear of it through the SDK's
 * V2TIMGroupListener (onGroupDismissed). Members the app does not call are not served.
 */
package shared.base.imkit.engine;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TIMEngine {
    /** The SDK's "not logged in" error code. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final Manager MANAGER = new Manager();
    private static final Messages MESSAGES = new Messages();
    /** The C2C conversations, by the logged-in user and the other user. */
    private static final Map<String, List<Message>> CONVERSATIONS = new HashMap<>();
    private static String loginUser;
    private static int nextId;
    public static final int ERR_INVALID_GROUP_ID = 10015;
    public static final int ERR_GROUP_ID_USED_BY_OTHERS = 10021;
    public static final int ERR_GROUP_ID_USED_BY_YOU = 10025;
    private static final Map<String, String> GROUP_OWNERS = new HashMap<>();
    private static final Map<String, Set<String>> GROUP_MEMBERS = new HashMap<>();
    private static final List<V2TIMSimpleMsgListener> SIMPLE_LISTENERS = new CopyOnWriteArrayList<>();
    private static V2TIMGroupListener groupListener;
    /** The group messages sent, as "groupId: text" (a custom one as its JSON). */
    public static final List<String> GROUP_SENT = new ArrayList<>();

    private TIMEngine() {
    }

    /** The key of the logged-in user's conversation with [userId]. */
    private static String conversationKey(String userId) {
        return loginUser + "/" + userId;
    }

    /** What V2TIMManager.getInstance() gives in the app. */
    public static V2TIMManager getInstance() {
        return MANAGER;
    }

    /** What V2TIMManager.getMessageManager() gives in the app. */
    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    /** A text message from [fromUser] to the logged-in user, as the IM server would push it. */
    public static void receive(String fromUser, String text) {
        Message message = (Message) MESSAGES.createTextMessage(text);
        message.stamp(fromUser, fromUser, false);
        for (V2TIMAdvancedMsgListener listener : MESSAGES.listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    /** Forgets the live rooms' groups, what was sent to them and who listened (a fresh IM server for the rooms). */
    public static void resetGroups() {
        GROUP_OWNERS.clear();
        GROUP_MEMBERS.clear();
        GROUP_SENT.clear();
        SIMPLE_LISTENERS.clear();
        groupListener = null;
    }

    /** Who owns the group, or null. */
    public static String ownerOf(String groupID) {
        return GROUP_OWNERS.get(groupID);
    }

    public static boolean isMember(String groupID, String userID) {
        Set<String> members = GROUP_MEMBERS.get(groupID);
        return members != null && members.contains(userID);
    }

    /** A text message (a comment) from another user of the group, as the IM server pushes it. */
    public static void receiveGroupText(String groupID, String userID, String nickName, String text) {
        for (V2TIMSimpleMsgListener listener : SIMPLE_LISTENERS) {
            listener.onRecvGroupTextMessage("msg-" + (++nextId), groupID, new Member(userID, nickName), text);
        }
    }

    /** A custom message from another user of the group. */
    public static void receiveGroupCustom(String groupID, String userID, String nickName, byte[] data) {
        for (V2TIMSimpleMsgListener listener : SIMPLE_LISTENERS) {
            listener.onRecvGroupCustomMessage("msg-" + (++nextId), groupID, new Member(userID, nickName), data);
        }
    }

    private static int checkGroup(String groupID) {
        return loginUser == null ? ERR_NOT_LOGGED_IN : TextUtils.isEmpty(groupID) ? ERR_INVALID_GROUP_ID : 0;
    }

    private static void join(String groupID) {
        Set<String> members = GROUP_MEMBERS.get(groupID);
        if (members == null) {
            members = new HashSet<>();
            GROUP_MEMBERS.put(groupID, members);
        }
        members.add(loginUser);
    }

    private static String sendGroup(String groupID, String content, V2TIMValueCallback<V2TIMMessage> callback) {
        int code = loginUser == null ? ERR_NOT_LOGGED_IN : isMember(groupID, loginUser) ? 0 : 10007;
        if (code == 0) {
            GROUP_SENT.add(groupID + ": " + content);
        }
        if (callback != null) {
            if (code == 0) {
                // The SDK passes the sent message here; this stub passes null.
                callback.onSuccess(null);
            } else {
                callback.onError(code, "not sent: " + code);
            }
        }
        return "msg-" + (++nextId);
    }

    /** A member of a group, as a group message names its sender. */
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

    private static UnsupportedOperationException notServed() {
        return new UnsupportedOperationException("not served by the IM stand-in");
    }

    /** A message kept by the stand-in; the SDK's own message needs the native engine. */
    static final class Message extends V2TIMMessage {
        private String msgId;
        private String sender;
        private String userId;
        private boolean self;
        private long timestamp;
        private V2TIMTextElem textElem;
        private V2TIMCustomElem customElem;

        void stamp(String sender, String userId, boolean self) {
            this.msgId = "msg-" + (++nextId);
            this.sender = sender;
            this.userId = userId;
            this.self = self;
            this.timestamp = System.currentTimeMillis() / 1000;
            CONVERSATIONS.computeIfAbsent(conversationKey(userId), key -> new ArrayList<>()).add(this);
        }

        @Override
        public String getMsgID() {
            return msgId;
        }

        @Override
        public String getSender() {
            return sender;
        }

        @Override
        public String getUserID() {
            return userId;
        }

        @Override
        public boolean isSelf() {
            return self;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getStatus() {
            return msgId == null ? V2TIM_MSG_STATUS_SENDING : V2TIM_MSG_STATUS_SEND_SUCC;
        }

        @Override
        public int getElemType() {
            return textElem != null ? V2TIM_ELEM_TYPE_TEXT : customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_NONE;
        }

        @Override
        public V2TIMTextElem getTextElem() {
            return textElem;
        }

        @Override
        public V2TIMCustomElem getCustomElem() {
            return customElem;
        }
    }

    static final class Manager extends V2TIMManager {
        /**
         * userSig is ignored here, where the SDK's login has the IM server check it.
         */
        @Override
        public void login(String userID, String userSig, V2TIMCallback callback) {
            if (TextUtils.isEmpty(userID)) {
                callback.onError(ERR_NOT_LOGGED_IN, "no user id");
                return;
            }
            loginUser = userID;
            callback.onSuccess();
        }

        @Override
        public void logout(V2TIMCallback callback) {
            loginUser = null;
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public String getLoginUser() {
            return loginUser;
        }

        @Override
        public int getLoginStatus() {
            return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
        }

        /**
         * Always true, ignoring appId, config and listener, where the SDK's initSDK sets itself up
         * with them.
         */
        @Override public boolean initSDK(Context c, int appId, V2TIMSDKConfig config, V2TIMSDKListener l) { return true; }
        @Override public void unInitSDK() { }
        @Override public String getVersion() { return "5.1.62"; }
        /**
         * The device clock in seconds, where the SDK gives the IM server's time.
         */
        @Override public long getServerTime() { return System.currentTimeMillis() / 1000; }
        @Override
        public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
            if (!SIMPLE_LISTENERS.contains(listener)) {
                SIMPLE_LISTENERS.add(listener);
            }
        }

        @Override
        public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
            SIMPLE_LISTENERS.remove(listener);
        }

        @Override
        public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
            int code = checkGroup(groupID);
            String owner = GROUP_OWNERS.get(groupID);
            if (code == 0 && owner != null) {
                code = owner.equals(loginUser) ? ERR_GROUP_ID_USED_BY_YOU : ERR_GROUP_ID_USED_BY_OTHERS;
            }
            if (code == 0) {
                GROUP_OWNERS.put(groupID, loginUser);
                join(groupID);
            }
            if (callback != null) {
                if (code == 0) {
                    callback.onSuccess(groupID);
                } else {
                    callback.onError(code, "group not created: " + code);
                }
            }
        }

        /**
         * Joins even a group nobody created, where the SDK's server rejects a group id that does
         * not exist.
         */
        @Override
        public void joinGroup(String groupID, String message, V2TIMCallback callback) {
            int code = checkGroup(groupID);
            if (code == 0) {
                join(groupID);
            }
            if (callback != null) {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, "group not joined: " + code);
                }
            }
        }

        @Override
        public void quitGroup(String groupID, V2TIMCallback callback) {
            Set<String> members = GROUP_MEMBERS.get(groupID);
            if (members != null) {
                members.remove(loginUser);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
            return sendGroup(groupID, text, callback);
        }

        @Override
        public String sendGroupCustomMessage(byte[] data, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
            return sendGroup(groupID, new String(data, java.nio.charset.StandardCharsets.UTF_8), callback);
        }

        @Override public String sendC2CTextMessage(String t, String u, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
        @Override public String sendC2CCustomMessage(byte[] d, String u, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
        @Override
        public void setGroupListener(V2TIMGroupListener listener) {
            groupListener = listener;
        }

        @Override
        public void dismissGroup(String groupID, V2TIMCallback callback) {
            int code = checkGroup(groupID);
            if (code == 0 && !TextUtils.equals(GROUP_OWNERS.get(groupID), loginUser)) {
                code = 10007;
            }
            if (code == 0) {
                GROUP_OWNERS.remove(groupID);
                Set<String> members = GROUP_MEMBERS.remove(groupID);
                if (groupListener != null && members != null && !members.isEmpty()) {
                    groupListener.onGroupDismissed(groupID, new Member(loginUser, null));
                }
            }
            if (callback != null) {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, "group not dismissed: " + code);
                }
            }
        }

        @Override public void getUsersInfo(List<String> u, V2TIMValueCallback<List<V2TIMUserFullInfo>> c) { throw notServed(); }
        @Override public void setSelfInfo(V2TIMUserFullInfo i, V2TIMCallback c) { throw notServed(); }
    }

    static final class Messages extends V2TIMMessageManager {
        final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            listeners.remove(listener);
        }

        @Override
        public V2TIMMessage createTextMessage(String text) {
            Message message = new Message();
            message.textElem = new V2TIMTextElem();
            message.textElem.setText(text);
            return message;
        }

        @Override
        public V2TIMMessage createCustomMessage(byte[] data) {
            Message message = new Message();
            message.customElem = new V2TIMCustomElem();
            message.customElem.setData(data);
            return message;
        }

        /** A C2C send to [receiver]: kept in that conversation once logged in. */
        @Override
        public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                                  boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                  V2TIMSendCallback<V2TIMMessage> callback) {
            // groupID, priority, onlineUserOnly and offlinePushInfo are ignored. A send with a
            // groupID and no receiver fails here, where the SDK sends it to that group.
            if (loginUser == null || TextUtils.isEmpty(receiver)) {
                callback.onError(ERR_NOT_LOGGED_IN, loginUser == null ? "not logged in" : "no receiver");
                return null;
            }
            ((Message) message).stamp(loginUser, receiver, true);
            callback.onSuccess(message);
            return message.getMsgID();
        }

        /** The conversation with [userID], newest first, up to [count] messages before [lastMsg]. */
        @Override
        public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                             V2TIMValueCallback<List<V2TIMMessage>> callback) {
            List<V2TIMMessage> result = new ArrayList<>();
            List<Message> conversation = CONVERSATIONS.get(conversationKey(userID));
            if (conversation != null) {
                int end = lastMsg == null ? conversation.size() : conversation.indexOf(lastMsg);
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(conversation.get(i));
                }
            }
            callback.onSuccess(result);
        }

        @Override public V2TIMMessage createTextAtMessage(String t, List<String> a) { throw notServed(); }
        @Override public V2TIMMessage createCustomMessage(byte[] d, String s, byte[] e) { throw notServed(); }
        @Override public V2TIMMessage createImageMessage(String p) { throw notServed(); }
        @Override public V2TIMMessage createSoundMessage(String p, int d) { throw notServed(); }
        @Override public V2TIMMessage createVideoMessage(String p, String t, int d, String s) { throw notServed(); }
        @Override public V2TIMMessage createFileMessage(String p, String n) { throw notServed(); }
        @Override public V2TIMMessage createLocationMessage(String d, double lo, double la) { throw notServed(); }
        @Override public V2TIMMessage createFaceMessage(int i, byte[] d) { throw notServed(); }
        @Override public void getGroupHistoryMessageList(String g, int c, V2TIMMessage m, V2TIMValueCallback<List<V2TIMMessage>> cb) { throw notServed(); }
        @Override public void getHistoryMessageList(V2TIMMessageListGetOption o, V2TIMValueCallback<List<V2TIMMessage>> cb) { throw notServed(); }
        @Override public void revokeMessage(V2TIMMessage m, V2TIMCallback c) { throw notServed(); }
        @Override public void markC2CMessageAsRead(String u, V2TIMCallback c) { throw notServed(); }
        @Override public void markGroupMessageAsRead(String g, V2TIMCallback c) { throw notServed(); }
        @Override public void deleteMessageFromLocalStorage(V2TIMMessage m, V2TIMCallback c) { throw notServed(); }
        @Override public void deleteMessages(List<V2TIMMessage> m, V2TIMCallback c) { throw notServed(); }
        @Override public String insertC2CMessageToLocalStorage(V2TIMMessage m, String u, String s, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
        @Override public String insertGroupMessageToLocalStorage(V2TIMMessage m, String g, String s, V2TIMValueCallback<V2TIMMessage> c) { throw notServed(); }
        @Override public void findMessages(List<String> ids, V2TIMValueCallback<List<V2TIMMessage>> c) { throw notServed(); }
    }
}
