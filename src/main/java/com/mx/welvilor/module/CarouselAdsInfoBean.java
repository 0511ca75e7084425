/*
 * Groups a carousel title, its ad items and a long delay value, and parcels them with the items
 * nested through CarouselAdItem.CREATOR.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarouselAdsInfoBean implements Parcelable {
    public String carousel_ads_title;
    public List<CarouselAdItem> carousel_ads_packs;
    public long carousel_ads_expand_delay_millis;

    public CarouselAdsInfoBean(Parcel in) {
        carousel_ads_title = in.readString();
        // Rebuilds the item list with CarouselAdItem.CREATOR, pairing with writeTypedList in
        // writeToParcel. The title, list and delay must stay in this order on both sides.
        carousel_ads_packs = in.createTypedArrayList(CarouselAdItem.CREATOR);
        carousel_ads_expand_delay_millis = in.readLong();
    }

    public static final Creator<CarouselAdsInfoBean> CREATOR = new Creator<CarouselAdsInfoBean>() {
        @Override
        public CarouselAdsInfoBean createFromParcel(Parcel in) {
            return new CarouselAdsInfoBean(in);
        }

        @Override
        public CarouselAdsInfoBean[] newArray(int size) {
            return new CarouselAdsInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carousel_ads_title);
        // writeTypedList writes each item through its own writeToParcel, so the item layout is
        // defined by CarouselAdItem rather than here.
        dest.writeTypedList(carousel_ads_packs);
        dest.writeLong(carousel_ads_expand_delay_millis);
    }

    public CarouselAdsInfoBean(String carousel_ads_title, List<CarouselAdItem> carousel_ads_packs, long carousel_ads_expand_delay_millis) {
        this.carousel_ads_title = carousel_ads_title;
        this.carousel_ads_packs = carousel_ads_packs;
        this.carousel_ads_expand_delay_millis = carousel_ads_expand_delay_millis;
    }
}
