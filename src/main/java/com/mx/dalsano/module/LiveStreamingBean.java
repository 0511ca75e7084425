/*
 * Holds the parameters for one live stream: type, URL, a LiveRoom, a user signature, an app id and
 * a stream id. Instances come from a Gson payload, from the fluent Builder, or from an Android
 * Parcel when passed between components. writeToParcel and the Parcel constructor share a fixed
 * field order, so the two must change together.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.module.LiveRoom;

public class LiveStreamingBean implements Parcelable {


    /**
     * Fluent builder that collects five of the six fields. build() hands itself to the private
     * constructor. streamId has no builder method, so it stays null until setStreamId is called.
     */
    public static final class Builder {
        private LiveRoom room;
        private String type;
        private String url;
        private String userSig;
        private long appId;

        private Builder() {
        }

        public LiveStreamingBean build() {
            return new LiveStreamingBean(this);
        }

        public Builder withAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder withRoom(LiveRoom room) {
            this.room = room;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withUserSig(String userSig) {
            this.userSig = userSig;
            return this;
        }
    }

    public static final Creator<LiveStreamingBean> CREATOR = new Creator<LiveStreamingBean>() {
        @Override
        public LiveStreamingBean createFromParcel(Parcel source) {
            return new LiveStreamingBean(source);
        }

        @Override
        public LiveStreamingBean[] newArray(int size) {
            return new LiveStreamingBean[size];
        }
    };

    private String type;

    private String url;

    private LiveRoom room;

    /**
     * Gson maps the JSON key "usersig" to this field; type, url, room and streamId use their field
     * names as keys.
     */
    @SerializedName("usersig")
    private String userSig;

    /**
     * Filled from the JSON key "appid"; stays 0 when the key is absent.
     */
    @SerializedName("appid")
    private long appId;

    private String streamId;

    public long getAppId() {
        return appId;
    }

    public LiveRoom getRoom() {
        return room;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setRoom(LiveRoom room) {
        this.room = room;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields as type, url, room, userSig, appId, streamId; the Parcel constructor must
     * read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.url);
        // writeParcelable records the object's class name along with its data, so the reading side
        // can find LiveRoom's CREATOR.
        dest.writeParcelable(this.room, flags);
        dest.writeString(this.userSig);
        dest.writeLong(this.appId);
        dest.writeString(this.streamId);
    }

    /**
     * Reads in the same order writeToParcel wrote; reordering either side shifts every later
     * field.
     */
    public LiveStreamingBean(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        // LiveRoom's own class loader is passed so readParcelable can resolve LiveRoom's CREATOR.
        this.room = in.readParcelable(LiveRoom.class.getClassLoader());
        this.userSig = in.readString();
        this.appId = in.readLong();
        this.streamId = in.readString();
    }

    /**
     * Copies the builder's values through the public setters; streamId is left null.
     */
    private LiveStreamingBean(Builder builder) {
        setRoom(builder.room);
        setType(builder.type);
        setUrl(builder.url);
        setUserSig(builder.userSig);
        setAppId(builder.appId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
