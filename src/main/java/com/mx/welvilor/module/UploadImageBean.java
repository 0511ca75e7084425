/*
 * Holds a single image URL, which Gson fills from the JSON key img_url, and passes it between
 * Android components as a Parcelable. The Parcel holds just that one string.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadImageBean implements Parcelable {
    @SerializedName("img_url")
    public String imageUrl;

    public UploadImageBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }

    /**
     * Reads back the one string that writeToParcel wrote; CREATOR calls this to rebuild the bean.
     */
    public UploadImageBean(Parcel in) {
        imageUrl = in.readString();
    }

    public static final Creator<UploadImageBean> CREATOR = new Creator<UploadImageBean>() {
        @Override
        public UploadImageBean createFromParcel(Parcel in) {
            return new UploadImageBean(in);
        }

        @Override
        public UploadImageBean[] newArray(int size) {
            return new UploadImageBean[size];
        }
    };


}
