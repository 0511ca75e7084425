/*
 * Holds the link-mic layer's user record: a TRTCLiveUserInfo is filled either field by field after
 * the no-argument constructor, or from a Builder that newBuilder() returns and the caller fills.
 */
package com.mx.dalsano.liveroom.trtc;

/**
 * Types of the live room's link-mic (TRTC) layer.
 */
public class TRTCLiveRoomDef {

    /** One linked user: id, shown name, role, and call state (109 = on a break). */
    public static class TRTCLiveUserInfo {
        public String userId;
        public String userName;
        public int role;
        public int status;

        public TRTCLiveUserInfo() {
        }

        /**
         * Copies the builder's nickname into userName; status is not taken from the builder, so it
         * stays 0 until set directly.
         */
        public TRTCLiveUserInfo(Builder builder) {
            this.userId = builder.userId;
            this.userName = builder.nickname;
            this.role = builder.role;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public String userId;
            public String nickname;
            public int role;
        }
    }
}
