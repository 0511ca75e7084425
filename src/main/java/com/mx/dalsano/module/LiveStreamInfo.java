/*
 * Stream details for a live room: group id, type, push URL, app id, user signature, device id and
 * stream id. Gson fills it from JSON, and it travels as a Parcelable. isSameDevice compares its
 * device id with the one AppEnvironment reports.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.app.core.env.AppEnvironment;
import com.google.gson.annotations.SerializedName;

public class LiveStreamInfo implements Parcelable {

    public String groupId;
    public String type;
    /**
     * The JSON keys "appid", "usersig" and "url" map to appId, userSig and pushUrl.
     */
    @SerializedName("appid")
    private long appId;
    @SerializedName("usersig")
    private String userSig;
    @SerializedName("url")
    public String pushUrl;
    private String deviceId;
    private String streamId;

    public LiveStreamInfo(Parcel in) {
        this.groupId = in.readString();
        this.type = in.readString();
        this.pushUrl = in.readString();
        this.deviceId = in.readString();
        this.userSig = in.readString();
        this.appId = in.readLong();
        this.streamId = in.readString();
    }

    public long getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Compares the stored deviceId with the id returned by AppEnvironment.deviceInfo.provider.
     * TextUtils.equals counts two nulls as equal and treats null against any value as unequal.
     */
    public boolean isSameDevice() {
        return TextUtils.equals(AppEnvironment.deviceInfo.provider.getDeviceId(), deviceId);
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Leaves out appId and userSig; only the ids, type and push URL are printed.
     */
    @Override
    public String toString() {
        return "CreateLiveRoomBean{groupId='" + groupId + '\''
                + ", type='" + type + '\''
                + ", pushUrl='" + pushUrl + '\''
                + ", deviceId='" + deviceId + '\''
                + ", streamId='" + streamId + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is groupId, type, pushUrl, deviceId, userSig, appId, streamId, with the one
        // long in sixth place. The Parcel constructor reads the same sequence, so both must change
        // together.
        dest.writeString(this.groupId);
        dest.writeString(this.type);
        dest.writeString(this.pushUrl);
        dest.writeString(this.deviceId);
        dest.writeString(this.userSig);
        dest.writeLong(this.appId);
        dest.writeString(this.streamId);
    }

    public static final Parcelable.Creator<LiveStreamInfo> CREATOR = new Parcelable.Creator<LiveStreamInfo>() {
        @Override
        public LiveStreamInfo createFromParcel(Parcel source) {
            return new LiveStreamInfo(source);
        }

        @Override
        public LiveStreamInfo[] newArray(int size) {
            return new LiveStreamInfo[size];
        }
    };
}
