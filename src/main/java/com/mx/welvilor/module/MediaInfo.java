/*
 * Describes a media entry (name, path, content Uri, thumbnail, duration text, size, date added and
 * type) that can pass through a Parcel. isSelected is not written to the parcel, so an instance
 * rebuilt from one always starts unselected.
 */
package com.mx.welvilor.module;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {

    public String name;
    public String path;
    public Uri uri;
    public String thumbnail;
    public String duration;
    public long size;
    public long date_added;
    public String type;

    public boolean isSelected = false;

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public MediaInfo() {
    }

    /**
     * Reads the fields in write order; uri is restored with Uri's class loader.
     */
    public MediaInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = in.readString();
        duration = in.readString();
        size = in.readLong();
        date_added = in.readLong();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write's type must match its read in the constructor: duration is a string, while size
     * and date_added are longs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeString(thumbnail);
        dest.writeString(duration);
        dest.writeLong(size);
        dest.writeLong(date_added);
        dest.writeString(type);
    }
}
