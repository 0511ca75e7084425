/*
 * Wraps a list of banners on top of the BaseBean fields. A parcel holds the base fields first,
 * then the banners written as a typed list and rebuilt with BannerItem.CREATOR.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BannerList extends BaseBean {

    public List<BannerItem> resources;

    public BannerList() { }

    public BannerList(Parcel in) {
        super(in);
        // Must come after super(in) so that the read order matches writeToParcel.
        resources = in.createTypedArrayList(BannerItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(resources);
    }

    public static final Parcelable.Creator<BannerList> CREATOR = new Parcelable.Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel source) {
            return new BannerList(source);
        }

        @Override
        public BannerList[] newArray(int size) {
            return new BannerList[size];
        }
    };
}
