/*
 * Builds a video-call signaling message. Builder collects the call fields, the constructor copies
 * them, and initCustomMsg packs them into a VideoCallRequest inside an MXCustomMessage envelope.
 * The payload also gets a server timestamp and, when someone is logged in, the sender's id, name
 * and avatar. Callers receive the envelope, not a VideoCallCustomMsg.
 */
package com.mx.dalsano.module;

import com.mx.welvilor.network.HttpClient;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

public class VideoCallCustomMsg {
    public int action;
    public String version;
    public String reason;
    public boolean accept;
    public int verified;
    public String userId;
    public String groupId;
    public String publisherId;
    public int vcType;

    public static class Builder {
        private int action;
        private String version;
        private String reason;
        private boolean accept;
        private int verified;
        private String userId;
        private String groupId;
        private String publisherId;
        private int vcType;

        public VideoCallCustomMsg.Builder setVideoCallType(int vcType) {
            this.vcType = vcType;
            return this;
        }

        public VideoCallCustomMsg.Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public VideoCallCustomMsg.Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public VideoCallCustomMsg.Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public VideoCallCustomMsg.Builder setAccept(boolean accept) {
            this.accept = accept;
            return this;
        }

        public VideoCallCustomMsg.Builder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public VideoCallCustomMsg.Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public VideoCallCustomMsg.Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public VideoCallCustomMsg.Builder setVerified(int verified) {
            this.verified = verified;
            return this;
        }

        /**
         * Creates the message object and converts it in one step, so the result is the
         * ready-to-send envelope.
         */
        public MXCustomMessage<VideoCallRequest> build() {
            return new VideoCallCustomMsg(this).initCustomMsg();
        }
    }

    public VideoCallCustomMsg(VideoCallCustomMsg.Builder builder) {
        this.action = builder.action;
        this.version = builder.version;
        this.reason = builder.reason;
        this.accept = builder.accept;
        this.verified = builder.verified;
        this.userId = builder.userId;
        this.groupId = builder.groupId;
        this.publisherId = builder.publisherId;
        this.vcType = builder.vcType;
    }

    /**
     * The payload version is always "1.0.0" and the builder's version is not copied. accept is
     * encoded as 1 for true and 0 for false. action is set on both the payload and the envelope.
     */
    private MXCustomMessage<VideoCallRequest> initCustomMsg() {
        MXCustomMessage<VideoCallRequest> customMessage = new MXCustomMessage<>();
        VideoCallRequest data = new VideoCallRequest();
        data.action = this.action;
        data.version = "1.0.0";
        data.reason = this.reason;
        data.accept = this.accept ? 1 : 0;
        data.verified = this.verified;
        data.vcType = this.vcType;
        // Uses the server's clock from HttpClient rather than the device clock.
        data.timestamp = HttpClient.serverTime();
        data.publisherId = this.publisherId;
        UserInfo userInfo = UserManager.getUserInfo();
        // With no logged-in user, sender, name and avatar stay null. sender uses
        // LiveUserInfo.getImid, which prefers the imid over the plain id.
        if (userInfo != null) {
            data.sender = LiveUserInfo.getImid();
            data.name = userInfo.getName();
            data.avatar = userInfo.getAvatar();
        }
        customMessage.setData(data);
        customMessage.setAction(action);
        // userId and groupId go only on the envelope, not into the payload.
        customMessage.setUserId(userId);
        customMessage.setGroupId(groupId);
        return customMessage;
    }
}
