/*
 * Mutable room snapshot: group and stream ids, push URL, signature, app id, counters, status and a
 * mute-all flag. The fields are public, so code can read or change them directly after the Builder
 * creates an instance.
 */
package com.mx.dalsano.module;

public class RoomInfo {

    /**
     * The builder has an implicit public constructor, so both new RoomInfo.Builder() and
     * RoomInfo.newBuilder() work.
     */
    final public static class Builder {
        private String groupID;
        private String pushURL;
        private String userSign;
        private long appID;
        private long commentCount;
        private long likeCount;
        private long viewerCount;
        private long totalViewerCount;
        private String streamID;
        private int status;
        private boolean muteAll;

        /**
         * Copies every builder field into a fresh RoomInfo. Later builder calls therefore leave
         * built instances unchanged, and one builder can produce several rooms. Unset counters and
         * status stay 0, muteAll stays false and strings stay null.
         */
        public RoomInfo build() {
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.groupID = this.groupID;
            roomInfo.pushURL = this.pushURL;
            roomInfo.userSign = this.userSign;
            roomInfo.appID = this.appID;
            roomInfo.commentCount = this.commentCount;
            roomInfo.likeCount = this.likeCount;
            roomInfo.viewerCount = this.viewerCount;
            roomInfo.totalViewerCount = this.totalViewerCount;
            roomInfo.streamID = this.streamID;
            roomInfo.status = this.status;
            roomInfo.muteAll = this.muteAll;
            return roomInfo;
        }

        public Builder setAppID(long appID) {
            this.appID = appID;
            return this;
        }

        public Builder setCommentCount(long commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public Builder setGroupID(String groupID) {
            this.groupID = groupID;
            return this;
        }

        public Builder setLikeCount(long likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Builder setMuteAll(boolean muteAll) {
            this.muteAll = muteAll;
            return this;
        }

        public Builder setPushURL(String pushURL) {
            this.pushURL = pushURL;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setStreamID(String streamID) {
            this.streamID = streamID;
            return this;
        }

        public Builder setTotalViewerCount(long totalViewerCount) {
            this.totalViewerCount = totalViewerCount;
            return this;
        }

        public Builder setUserSign(String userSign) {
            this.userSign = userSign;
            return this;
        }

        public Builder setViewerCount(long viewerCount) {
            this.viewerCount = viewerCount;
            return this;
        }
    }

    /**
     * Each field mirrors the builder field of the same name; nothing here checks that counts are
     * non-negative.
     */
    public String groupID;
    public String pushURL;
    public String userSign;
    public long appID;
    public long commentCount;
    public long likeCount;
    public long viewerCount;
    public long totalViewerCount;
    public String streamID;
    public int status;
    public boolean muteAll;

    public static Builder newBuilder() {
        return new Builder();
    }

}
