/*
 * Describes one notification setting: a channel key, a display name, a position and whether it is
 * on. Instances come only from the Builder, whose values the private constructor copies once;
 * after that, only the enabled flag can change. The TOPIC_ constants are string keys, and nothing
 * in this class checks channel against them.
 */
package com.mx.welvilor.module;

public class NotificationItem {

    public static final String TOPIC_NORMAL = "normal";
    public static final String TOPIC_COMMENTS = "topic_comments";
    public static final String TOPIC_REPLIES_ON_COMMENTS = "topic_replies_on_comments";
    public static final String TOPIC_MENTIONS = "topic_mentions";
    public static final String TOPIC_LIKES = "topic_likes";
    public static final String TOPIC_LIKES_IN_COMMENTS = "topic_likes_in_comments";
    public static final String TOPIC_NEW_FOLLOWERS = "topic_new_followers";
    public static final String TOPIC_LIVE_STREAM_FOLLOWED = "topic_live";
    public static final String TOPIC_VIDEOS_FROM_FOLLOW_ACCOUNT = "topic_videos_from_follow_account";
    public static final String TOPIC_DIRECT_MESSAGES = "topic_direct_messages";
    public static final String TOPIC_VIDEO_SUGGESTIONS = "topic_video_suggestions";
    public static final String TOPIC_CUSTOMISED_UPDATES = "topic_customised_updates";

    /**
     * Set once from the builder and has no setter, unlike enable.
     */
    private String channel;

    private String name;

    private int position;

    private boolean enable;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Copies a snapshot of the builder, so changing the builder later does not affect items
     * already built.
     */
    private NotificationItem(Builder builder) {
        channel = builder.channel;
        position = builder.position;
        name = builder.name;
        setEnable(builder.enable);
    }


    /**
     * Each field starts at its Java default (null, false or 0) unless its with method is called.
     * Each with method returns the same builder so calls can be chained, and build can be called
     * more than once to make separate items with the same values.
     */
    public static final class Builder {
        private String channel;
        private boolean enable;
        private String name;
        private int position;

        /**
         * Private, so newBuilder is the only way to get a builder.
         */
        private Builder() {
        }

        public NotificationItem build() {
            return new NotificationItem(this);
        }

        public Builder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withPosition(int position) {
            this.position = position;
            return this;
        }
    }
}
