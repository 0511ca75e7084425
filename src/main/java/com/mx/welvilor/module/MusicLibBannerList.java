/*
 * List of music library banners that can be passed in a Parcel. The parent bean's fields are
 * written first, then the banners as a typed list, which is read back with the item CREATOR.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MusicLibBannerList extends BaseBean {
    public List<MusicLibBannerItem> resources;

    public MusicLibBannerList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Paired with createTypedArrayList in the Parcel constructor; a null list is written as a
        // null marker and comes back as null.
        dest.writeTypedList(this.resources);
    }

    public MusicLibBannerList(Parcel in) {
        super(in);
        this.resources = in.createTypedArrayList(MusicLibBannerItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MusicLibBannerList> CREATOR = new Parcelable.Creator<MusicLibBannerList>() {
        @Override
        public MusicLibBannerList createFromParcel(Parcel source) {
            return new MusicLibBannerList(source);
        }

        @Override
        public MusicLibBannerList[] newArray(int size) {
            return new MusicLibBannerList[size];
        }
    };
}
