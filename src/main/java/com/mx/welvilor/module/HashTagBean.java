/*
 * Carries a hashtag's details on top of BaseBean: a download link, description, flags, a count,
 * its publisher, poster images, a redirect, tracking URLs and a shoot link. As a Parcelable it
 * writes the base fields first and then its own fields in an order that differs from the
 * declaration order, and the Parcel constructor reads them back in exactly that written order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HashTagBean extends BaseBean {

    public String downloadUrl;
    public String description;
    public int isFavorites;
    public int isSponsored;
    public int onClick = 1;  // 1 default value 2:click to update the version then can use the effect
    public long total;
    public PublisherBean publisher;
    public List<PosterInfo> posterList;
    public RedirectBean redirect;
    public List<String> impressionTrackerUrls;
    public ShootLinkBean shootLink;

    /**
     * Returns true only when onClick is 2, so the default of 1 and any other value mean no upgrade
     * is needed.
     */
    public boolean needUpgradeForEffect() {
        return onClick == 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the matching position in the Parcel constructor, or
        // every later field will be read shifted.
        super.writeToParcel(dest, flags);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.description);
        dest.writeInt(this.isSponsored);
        dest.writeTypedList(this.posterList);
        dest.writeLong(this.total);
        // Nested parcelables are written together with their class name, so the reader can find
        // their creator through the class loader it passes in.
        dest.writeParcelable(this.publisher, flags);
        dest.writeParcelable(this.redirect, flags);
        dest.writeStringList(this.impressionTrackerUrls);
        dest.writeInt(this.isFavorites);
        dest.writeParcelable(this.shootLink, flags);
        dest.writeInt(this.onClick);
    }

    public HashTagBean() {
    }

    public HashTagBean(Parcel in) {
        super(in);
        this.downloadUrl = in.readString();
        this.description = in.readString();
        this.isSponsored = in.readInt();
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
        this.total = in.readLong();
        // The class loader of PublisherBean itself is used to resolve the nested object, and a
        // null written above reads back as null.
        this.publisher = in.readParcelable(PublisherBean.class.getClassLoader());
        this.redirect = in.readParcelable(RedirectBean.class.getClassLoader());
        // This mirrors writeStringList, and a null list written there reads back as null.
        this.impressionTrackerUrls = in.createStringArrayList();
        this.isFavorites = in.readInt();
        this.shootLink = in.readParcelable(ShootLinkBean.class.getClassLoader());
        this.onClick = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HashTagBean> CREATOR = new Parcelable.Creator<HashTagBean>() {
        @Override
        public HashTagBean createFromParcel(Parcel source) {
            return new HashTagBean(source);
        }

        @Override
        public HashTagBean[] newArray(int size) {
            return new HashTagBean[size];
        }
    };
}
