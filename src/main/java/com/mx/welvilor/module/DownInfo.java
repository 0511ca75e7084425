/*
 * Holds a download URL with its codec, passable between Android components as a Parcelable.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class DownInfo implements Parcelable {
    public String codec;
    public String url;

    public DownInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as codec then url, the same order the Parcel constructor reads them.
        dest.writeString(this.codec);
        dest.writeString(this.url);
    }

    /**
     * Sets only url and leaves codec null.
     */
    public DownInfo(String url) {
        this.url = url;
    }

    public DownInfo(Parcel in) {
        this.codec = in.readString();
        this.url = in.readString();
    }

    public static final Creator<DownInfo> CREATOR = new Creator<DownInfo>() {
        @Override
        public DownInfo createFromParcel(Parcel source) {
            return new DownInfo(source);
        }

        @Override
        public DownInfo[] newArray(int size) {
            return new DownInfo[size];
        }
    };
}
