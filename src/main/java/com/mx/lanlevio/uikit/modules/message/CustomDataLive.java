/*
 * Holds a live item's id and name (fields of the base bean), plus a publisher id, an avatar and a
 * cover, and writes them to and rebuilds them from a Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

public class CustomDataLive extends BaseBean {

    public String publisherId;
    public String avatar;
    public String cover;

    public CustomDataLive(final String id, final String publisherId, final String name,
                          final String avatar, final String cover) {
        this.id = id;
        this.publisherId = publisherId;
        this.name = name;
        this.avatar = avatar;
        this.cover = cover;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The three strings follow the base fields in a fixed order: publisherId, avatar, cover.
        super.writeToParcel(dest, flags);
        dest.writeString(this.publisherId);
        dest.writeString(this.avatar);
        dest.writeString(this.cover);
    }

    public CustomDataLive(final Parcel in) {
        super(in);
        // All three fields are strings, so if these reads drift from the write order nothing
        // fails: the values just land in the wrong fields.
        this.publisherId = in.readString();
        this.avatar = in.readString();
        this.cover = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataLive> CREATOR = new Parcelable.Creator<CustomDataLive>() {
        @Override
        public CustomDataLive createFromParcel(final Parcel source) {
            return new CustomDataLive(source);
        }

        @Override
        public CustomDataLive[] newArray(final int size) {
            return new CustomDataLive[size];
        }
    };
}
