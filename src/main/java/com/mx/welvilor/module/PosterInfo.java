/*
 * Image candidate with a url, a type and a pixel size, which can be passed in a Parcel. PosterType
 * groups the known type strings, but the type field is a plain String and nothing here checks it
 * against them.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PosterInfo implements Parcelable {
    /**
     * Its members are implicitly public static final Strings, used as PosterType.LOGO and so on.
     */
    public @interface PosterType {
        String BACKGROUND = "background";
        String LOGO = "logo";
        String LABEL = "label";
        String MUSIC = "music";
        String HASHTAG = "hashtag";
        String HASHTAG_BANNER = "hashtag_banner";
        String AUDIO_TRACK = "track";
        String DISCOVER_BANNER = "discover_banner";
        String EFFECT = "effect";
    }

    public String url;
    public String type;
    public int width;
    public int height;

    public PosterInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as url, width, height, type: type comes last rather than in declaration order,
        // and the Parcel constructor must read in exactly this order.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.type);
    }

    public PosterInfo(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<PosterInfo> CREATOR = new Parcelable.Creator<PosterInfo>() {
        @Override
        public PosterInfo createFromParcel(Parcel source) {
            return new PosterInfo(source);
        }

        @Override
        public PosterInfo[] newArray(int size) {
            return new PosterInfo[size];
        }
    };
}
