/*
 * Holds one live room's data, filled by Gson from JSON and passed between Android components as a
 * Parcelable. Gson binds fields by their own names, except publisherBean, which comes from the
 * "anchor" key. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel carries no field names. Two derived checks sit on top of the raw fields:
 * enableRecord() turns the string flag into a boolean, and isSameDevice() compares the stored
 * device id with the one DeviceManager reports.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mx.welvilor.device.DeviceManager;
import com.mx.welvilor.module.PublisherBean;

public class LiveRoom implements Parcelable {

    private String cover;
    private long createTime;
    private long expireTime;
    private String group;
    private long likeCount;
    @SerializedName("anchor")
    private PublisherBean publisherBean;
    private String title;
    private long viewerCount;
    private boolean liked;
    /**
     * Kept as a string: only the exact value "1" makes enableRecord() return true, so null or "0"
     * both give false.
     */
    private String enableRecord;

    private int status;

    private String deviceId;

    public LiveRoom() {
    }

    public boolean enableRecord() {
        return TextUtils.equals(enableRecord, "1");
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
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

    public PublisherBean getPublisherBean() {
        return publisherBean;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    /**
     * Returns the raw string, unlike enableRecord(), which reduces it to a boolean.
     */
    public String isEnableRecord() {
        return enableRecord;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * True when DeviceManager's current device id equals deviceId. TextUtils.equals treats two
     * nulls as equal, so it also returns true when both are null.
     */
    public boolean isSameDevice(){
        return TextUtils.equals(DeviceManager.getInstance().getDeviceId(), deviceId);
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

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPublisherBean(PublisherBean publisherBean) {
        this.publisherBean = publisherBean;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeLong(this.createTime);
        dest.writeLong(this.expireTime);
        dest.writeString(this.group);
        dest.writeLong(this.likeCount);
        dest.writeString(this.title);
        dest.writeLong(this.viewerCount);
        dest.writeParcelable(this.publisherBean, flags);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.enableRecord);
        dest.writeString(this.deviceId);
        dest.writeInt(this.status);
    }

    protected LiveRoom(Parcel in) {
        this.cover = in.readString();
        this.createTime = in.readLong();
        this.expireTime = in.readLong();
        this.group = in.readString();
        this.likeCount = in.readLong();
        this.title = in.readString();
        this.viewerCount = in.readLong();
        // The PublisherBean class loader is passed so the nested Parcelable can be instantiated
        // while reading.
        this.publisherBean = in.readParcelable(PublisherBean.class.getClassLoader());
        // Any non-zero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        this.liked = in.readByte() != 0;
        this.enableRecord = in.readString();
        this.deviceId = in.readString();
        this.status = in.readInt();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor above.
     */
    public static final Creator<LiveRoom> CREATOR = new Creator<LiveRoom>() {
        @Override
        public LiveRoom createFromParcel(Parcel source) {
            return new LiveRoom(source);
        }

        @Override
        public LiveRoom[] newArray(int size) {
            return new LiveRoom[size];
        }
    };
}
