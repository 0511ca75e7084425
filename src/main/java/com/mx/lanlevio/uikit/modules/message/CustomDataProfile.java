/*
 * Holds a profile's id and name (fields of the base bean), plus an avatar, a takaId and a list of
 * simplified feeds, and writes them to and rebuilds them from a Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

import java.util.List;

public class CustomDataProfile extends BaseBean {

    public String avatar;
    public String takaId;
    public List<SimplifiedFeed> feeds;

    /**
     * Leaves avatar, takaId and feeds null, so callers must fill them in before use.
     */
    public CustomDataProfile() {
    }

    public CustomDataProfile(final String id, final String name, final String avatar, final String takaId,
                             final List<SimplifiedFeed> feeds) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.takaId = takaId;
        this.feeds = feeds;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields come first, then avatar, takaId and feeds; the Parcel constructor must read
        // them in this same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatar);
        dest.writeString(this.takaId);
        dest.writeTypedList(this.feeds);
    }

    public CustomDataProfile(final Parcel in) {
        super(in);
        this.avatar = in.readString();
        this.takaId = in.readString();
        // A feeds list that was null when written is read back as null.
        this.feeds = in.createTypedArrayList(SimplifiedFeed.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataProfile> CREATOR = new Parcelable.Creator<CustomDataProfile>() {
        @Override
        public CustomDataProfile createFromParcel(final Parcel source) {
            return new CustomDataProfile(source);
        }

        @Override
        public CustomDataProfile[] newArray(final int size) {
            return new CustomDataProfile[size];
        }
    };
}
