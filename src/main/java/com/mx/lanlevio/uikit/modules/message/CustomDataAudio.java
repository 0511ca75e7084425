/*
 * Holds an audio item's id and name (fields of the base bean), plus an avatar, a total count and a
 * list of simplified feeds, and writes them to and rebuilds them from an Android Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

import java.util.List;

public class CustomDataAudio extends BaseBean {

    public String avatar;
    public long total;
    public List<SimplifiedFeed> feeds;

    public CustomDataAudio(final String id, final String name, final String avatar, final long total,
                           final List<SimplifiedFeed> feeds) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.total = total;
        this.feeds = feeds;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base bean's fields are written first, and the Parcel constructor reads them back in
        // this same order, so any change here must be made there too.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatar);
        dest.writeLong(total);
        dest.writeTypedList(feeds);
    }

    public CustomDataAudio(final Parcel in) {
        super(in);
        this.avatar = in.readString();
        this.total = in.readLong();
        // If feeds was null when written, writeTypedList records that, and this read returns null
        // rather than an empty list.
        this.feeds = in.createTypedArrayList(SimplifiedFeed.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataAudio> CREATOR = new Parcelable.Creator<CustomDataAudio>() {
        @Override
        public CustomDataAudio createFromParcel(final Parcel source) {
            return new CustomDataAudio(source);
        }

        @Override
        public CustomDataAudio[] newArray(final int size) {
            return new CustomDataAudio[size];
        }
    };
}
