/*
 * Holds a call-to-action button, with its text, action url, url type, colour and optional game,
 * readable from JSON keys url_type and game_info and passable between Android components as a
 * Parcelable.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CtaInfo implements Parcelable {
    /**
     * 按钮文本
     */
    public String text;
    /**
     * action url
     */
    public String url;

    @SerializedName("url_type")
    public String urlType;

    public String color;

    @SerializedName("game_info")
    public H5Game game;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in exactly this order, so both places must change
        // together.
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.urlType);
        dest.writeString(this.color);
        dest.writeParcelable(game, flags);
    }

    public CtaInfo() {
    }

    public CtaInfo(Parcel in) {
        this.text = in.readString();
        this.url = in.readString();
        this.urlType = in.readString();
        this.color = in.readString();
        // game is read with H5Game's class loader and stays null if null was written.
        game = in.readParcelable(H5Game.class.getClassLoader());
    }

    public static final Creator<CtaInfo> CREATOR = new Creator<CtaInfo>() {
        @Override
        public CtaInfo createFromParcel(Parcel source) {
            return new CtaInfo(source);
        }

        @Override
        public CtaInfo[] newArray(int size) {
            return new CtaInfo[size];
        }
    };
}
