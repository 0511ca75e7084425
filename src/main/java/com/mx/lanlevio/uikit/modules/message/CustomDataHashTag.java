/*
 * Holds a hashtag item's id and name (fields of the base bean), plus an avatar, a total count and
 * a list of simplified feeds, and writes them to and rebuilds them from a Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

import java.util.List;

public class CustomDataHashTag extends BaseBean {

    public String avatar;
    public long total;
    public List<SimplifiedFeed> feeds;

    public CustomDataHashTag(final String id, final String name, final String avatar, final long total,
                             final List<SimplifiedFeed> feeds) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.total = total;
        this.feeds = feeds;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base bean's fields go into the parcel first, and the Parcel constructor reads them
        // first too, so the two methods must list the fields in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatar);
        dest.writeLong(total);
        dest.writeTypedList(feeds);
    }

    public CustomDataHashTag(final Parcel in) {
        super(in);
        this.avatar = in.readString();
        this.total = in.readLong();
        // When feeds was null at write time, writeTypedList marks it, and this call then returns
        // null instead of an empty list.
        this.feeds = in.createTypedArrayList(SimplifiedFeed.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataHashTag> CREATOR = new Parcelable.Creator<CustomDataHashTag>() {
        @Override
        public CustomDataHashTag createFromParcel(final Parcel source) {
            return new CustomDataHashTag(source);
        }

        @Override
        public CustomDataHashTag[] newArray(final int size) {
            return new CustomDataHashTag[size];
        }
    };
}
