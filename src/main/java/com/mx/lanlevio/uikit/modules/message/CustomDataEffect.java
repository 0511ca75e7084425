/*
 * Holds an effect item's id and name (fields of the base bean), plus an avatar, a total count and
 * a list of simplified feeds, and writes them to and rebuilds them from a Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

import java.util.List;

public class CustomDataEffect extends BaseBean {

    public String avatar;
    public long total;
    public List<SimplifiedFeed> feeds;

    public CustomDataEffect(final String id, final String name, final String avatar, final long total,
                            final List<SimplifiedFeed> feeds) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.total = total;
        this.feeds = feeds;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here (base fields, avatar, total, feeds) must match the read order in
        // the Parcel constructor exactly, or later fields are read from the wrong bytes.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatar);
        dest.writeLong(total);
        dest.writeTypedList(feeds);
    }

    public CustomDataEffect(final Parcel in) {
        super(in);
        this.avatar = in.readString();
        this.total = in.readLong();
        // A feeds list that was null when written comes back as null, not as an empty list.
        this.feeds = in.createTypedArrayList(SimplifiedFeed.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataEffect> CREATOR = new Parcelable.Creator<CustomDataEffect>() {
        @Override
        public CustomDataEffect createFromParcel(final Parcel source) {
            return new CustomDataEffect(source);
        }

        @Override
        public CustomDataEffect[] newArray(final int size) {
            return new CustomDataEffect[size];
        }
    };
}
