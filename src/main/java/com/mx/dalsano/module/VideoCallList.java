/*
 * Describes a change to a list of video-call rooms: an action string, a position and the room
 * objects involved. It is built through VideoCallListBuilder, and VideoCallAction holds the action
 * constants.
 */
package com.mx.dalsano.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class VideoCallList {
    private String action;
    private int position;
    /**
     * Untyped list, so readers must cast each element themselves.
     */
    private List<Object> rooms;

    public String getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }

    public List<Object> getRooms() {
        return rooms;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRooms(List<Object> rooms) {
        this.rooms = rooms;
    }

    /**
     * The private constructor means the only entry point is
     * VideoCallList.VideoCallListBuilder.newBuilder(). build() copies the three values into a new
     * list object, and unset values stay null or 0.
     */
    final public static class VideoCallListBuilder {
        private String action;
        private int position;
        private List<Object> rooms;

        private VideoCallListBuilder() {
        }

        public static VideoCallListBuilder newBuilder() {
            return new VideoCallListBuilder();
        }

        public VideoCallList build() {
            VideoCallList list = new VideoCallList();

            list.setRooms(rooms);
            list.setPosition(position);
            list.setAction(action);

            return list;
        }

        public VideoCallListBuilder withAction(String action) {
            this.action = action;
            return this;
        }

        public VideoCallListBuilder withPosition(int position) {
            this.position = position;
            return this;
        }

        public VideoCallListBuilder withRooms(List<Object> rooms) {
            this.rooms = rooms;
            return this;
        }
    }

    /**
     * Source-only annotation whose constants "add", "release", "remove" and "update" are the
     * values used for the action field.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoCallAction {
        String ACTION_ADD = "add";
        String ACTION_RELEASE = "release";
        String ACTION_REMOVE = "remove";
        String ACTION_UPDATE = "update";
    }
}
