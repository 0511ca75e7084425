/*
 * Holds one video draft (file paths, duration, location, music, duet details, creation time) and
 * moves it across Android Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in exactly that order; CREATOR calls that constructor
 * when a Parcel is unpacked. Booleans travel as single bytes.
 */
package com.tencent.qcloud.xiaoshipin.videopublish.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadDraftBean implements Parcelable {
    public String videoPath;
    public String coverPath;
    public long duration;
    public String userId;
    public String description;
    public double longitude;
    public double latitude;
    public String address;
    public String musicName;
    public String musicId;
    public boolean saveVideo;
    public boolean duetChecked;
    public String duetVideoId;
    public String duetPublisherName;
    public long createTime;

    /**
     * Leaves numeric fields at 0, booleans false and strings null until the caller fills them in.
     */
    public UploadDraftBean() {

    }

    public static final Creator<UploadDraftBean> CREATOR = new Creator<UploadDraftBean>() {
        @Override
        public UploadDraftBean createFromParcel(Parcel in) {
            return new UploadDraftBean(in);
        }

        @Override
        public UploadDraftBean[] newArray(int size) {
            return new UploadDraftBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with UploadDraftBean(Parcel): adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(videoPath);
        parcel.writeString(coverPath);
        parcel.writeLong(duration);
        parcel.writeString(userId);
        parcel.writeString(description);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
        parcel.writeString(address);
        parcel.writeString(musicName);
        parcel.writeString(musicId);
        // true is written as 1 and false as 0.
        parcel.writeByte((byte) (saveVideo ? 1 : 0));
        parcel.writeByte((byte) (duetChecked ? 1 : 0));
        parcel.writeString(duetVideoId);
        parcel.writeString(duetPublisherName);
        parcel.writeLong(createTime);
    }

    protected UploadDraftBean(Parcel in){
        videoPath = in.readString();
        coverPath = in.readString();
        duration = in.readLong();
        userId = in.readString();
        description = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        address = in.readString();
        musicName = in.readString();
        musicId = in.readString();
        // Any nonzero byte reads back as true.
        saveVideo = in.readByte() != 0;
        duetChecked = in.readByte() != 0;
        duetVideoId = in.readString();
        duetPublisherName = in.readString();
        createTime = in.readLong();
    }
}
