/*
 * Holds the two values for an avatar upload: uId from the md5_uid key and uploadUrl from the url
 * key, both set by Gson. Both strings go through a parcel in a fixed order, with uId first.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarConfigBean implements Parcelable {
    @SerializedName("md5_uid")
    public String uId;
    @SerializedName("url")
    public String uploadUrl;

    public AvatarConfigBean() {
    }

    /**
     * Must read in the same order that writeToParcel writes, or the two values end up swapped.
     */
    public AvatarConfigBean(Parcel in) {
        uId = in.readString();
        uploadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uId);
        dest.writeString(uploadUrl);
    }

    public static final Creator<AvatarConfigBean> CREATOR = new Creator<AvatarConfigBean>() {
        @Override
        public AvatarConfigBean createFromParcel(Parcel source) {
            return new AvatarConfigBean(source);
        }

        @Override
        public AvatarConfigBean[] newArray(int size) {
            return new AvatarConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
