/*
 * Holds one live room's data, filled from JSON and carried between Android components through a
 * Parcel. Fields map to JSON keys by their own names, except publisherBean, which is read from the
 * "anchor" key. The Parcel constructor and writeToParcel move the same seventeen fields in the
 * same order, so the two must always change together. String flags become booleans through
 * enableRecord() and muteAll(), vcType becomes one through isOneVOne(), and isSameDevice()
 * compares the stored device id with the one the app environment reports.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.app.core.env.AppEnvironment;
import com.google.gson.annotations.SerializedName;

public class LiveRoom extends BaseBean {

    /**
     * Rebuilds rooms through the Parcel constructor; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<LiveRoom> CREATOR = new Parcelable.Creator<LiveRoom>() {
        @Override
        public LiveRoom createFromParcel(Parcel in) {
            return new LiveRoom(in);
        }

        @Override
        public LiveRoom[] newArray(int size) {
            return new LiveRoom[size];
        }
    };

    private String cover;
    private long createTime;
    private long expireTime;
    private String group;
    private long likeCount;
    private String title;
    private long viewerCount;
    @SerializedName("anchor")
    private PublisherBean publisherBean;
    private boolean liked;
    private String enableRecord;
    private String deviceId;
    private int status;
    private String enableVideoCall;
    private String url;
    private String streamId;
    private String muteAll;

    /**
     * Read by isOneVOne(), where only the value 1 yields true; it stays 0 until set.
     */
    private int vcType; // 视频通话类型

    public LiveRoom() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; one mismatch shifts every
     * later read. liked travels as a byte, with any non-zero value meaning true.
     */
    public LiveRoom(Parcel in) {
        cover = in.readString();
        createTime = in.readLong();
        expireTime = in.readLong();
        group = in.readString();
        likeCount = in.readLong();
        title = in.readString();
        viewerCount = in.readLong();
        // Uses PublisherBean's own class loader so the nested object can be rebuilt.
        publisherBean = in.readParcelable(PublisherBean.class.getClassLoader());
        liked = in.readByte() != 0;
        enableRecord = in.readString();
        deviceId = in.readString();
        status = in.readInt();
        enableVideoCall = in.readString();
        url = in.readString();
        streamId = in.readString();
        muteAll = in.readString();
        vcType = in.readInt();

    }

    /**
     * True only for the exact string "1"; null, "0" or "true" give false. isEnableRecord() returns
     * the raw string instead.
     */
    public boolean enableRecord() {
        return TextUtils.equals(enableRecord, "1");
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the stored value times 1000, so 1700 becomes 1700000. writeToParcel writes the
     * unscaled field, so a round trip keeps the raw value.
     */
    public long getCreateTime() {
        return createTime * 1000L;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnableVideoCall() {
        return enableVideoCall;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGroup() {
        return group;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getMuteAll() {
        return muteAll;
    }

    public PublisherBean getPublisherBean() {
        return publisherBean;
    }

    public int getStatus() {
        return status;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVcType() {
        return vcType;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public String isEnableRecord() {
        return enableRecord;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * True only when vcType is exactly 1.
     */
    public boolean isOneVOne() {
        return vcType == 1;
    }

    /**
     * TextUtils.equals also counts two null ids as a match.
     */
    public boolean isSameDevice() {
        return TextUtils.equals(AppEnvironment.deviceInfo.provider.getDeviceId(), deviceId);
    }

    /**
     * True only when muteAll is the string "2005"; null or any other text gives false.
     */
    public boolean muteAll() {
        return TextUtils.equals(muteAll, String.valueOf(2005));
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnableRecord(String enableRecord) {
        this.enableRecord = enableRecord;
    }

    public void setEnableVideoCall(String enableVideoCall) {
        this.enableVideoCall = enableVideoCall;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * The int argument widens into the long field.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setMuteAll(String muteAll) {
        this.muteAll = muteAll;
    }

    public void setPublisherBean(PublisherBean publisherBean) {
        this.publisherBean = publisherBean;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVcType(int vcType) {
        this.vcType = vcType;
    }

    /**
     * The int argument widens into the long field, as in setLikeCount.
     */
    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    /**
     * Must mirror the Parcel constructor field by field, in both order and type: long, string, int
     * or byte.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cover);
        parcel.writeLong(createTime);
        parcel.writeLong(expireTime);
        parcel.writeString(group);
        parcel.writeLong(likeCount);
        parcel.writeString(title);
        parcel.writeLong(viewerCount);
        parcel.writeParcelable(publisherBean, flags);
        parcel.writeByte((byte) (liked ? 1 : 0));
        parcel.writeString(enableRecord);
        parcel.writeString(deviceId);
        parcel.writeInt(status);
        parcel.writeString(enableVideoCall);
        parcel.writeString(url);
        parcel.writeString(streamId);
        parcel.writeString(muteAll);
        parcel.writeInt(vcType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
