/*
 * A playable stream's url and frame size, with an optional id, codec and bitrate, which can be
 * passed in a Parcel.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayInfo implements Parcelable {
    /**
     * Starts as an empty string, so the no-arg constructor never leaves url null; the String
     * constructors and the Parcel constructor can still set it to null.
     */
    public String url = "";
    public int width;
    public int height;

    public String id;
    public String codec;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has a bitrate of 0.
     */
    public long bitrate;

    public PlayInfo() {
    }

    public PlayInfo(String url) {
        this.url = url;
    }

    public PlayInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, codec, url, width, height, and the Parcel constructor reads in
        // that same order. Any new field must be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.codec);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public PlayInfo(Parcel in) {
        this.id = in.readString();
        this.codec = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel source) {
            return new PlayInfo(source);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };
}
