/*
 * Avatar settings read from JSON through Gson's SerializedName keys (img_url, md5_uid, url) and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the three strings in the same order. CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileAvatarConfigBean implements Parcelable {
    @SerializedName("img_url")
    public String imageUrl;
    @SerializedName("md5_uid")
    public String uId;
    @SerializedName("url")
    public String uploadUrl;

    public ProfileAvatarConfigBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (image, uid, upload URL) must match the reads in the Parcel constructor,
        // or the fields come back swapped.
        dest.writeString(this.imageUrl);
        dest.writeString(this.uId);
        dest.writeString(this.uploadUrl);
    }

    protected ProfileAvatarConfigBean(Parcel in) {
        this.imageUrl = in.readString();
        this.uId = in.readString();
        this.uploadUrl = in.readString();
    }

    public static final Parcelable.Creator<ProfileAvatarConfigBean> CREATOR = new Parcelable.Creator<ProfileAvatarConfigBean>() {
        @Override
        public ProfileAvatarConfigBean createFromParcel(Parcel source) {
            return new ProfileAvatarConfigBean(source);
        }

        @Override
        public ProfileAvatarConfigBean[] newArray(int size) {
            return new ProfileAvatarConfigBean[size];
        }
    };
}
