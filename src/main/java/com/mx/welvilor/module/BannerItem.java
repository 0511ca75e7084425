/*
 * Models one banner, built on BaseBean, with its resource, candidate posters and two lists of
 * tracker URLs. getBannerCover picks a poster sized for the screen and caches it in posterInfo.
 * Because posterInfo is also written to the parcel, the chosen poster survives a round trip.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.HashTagHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerItem extends BaseBean {

    public List<PosterInfo> posterList;
    public CommonResource resource;
    public List<String> clickTrackerUrls;
    public List<String> impressionTrackerUrls;
    private PosterInfo posterInfo;

    public BannerItem() {

    }

    /**
     * Reads in the order that writeToParcel writes, with the BaseBean fields first.
     */
    public BannerItem(Parcel in) {
        super(in);
        resource = in.readParcelable(CommonResource.class.getClassLoader());
        posterList = in.createTypedArrayList(PosterInfo.CREATOR);
        posterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        // readStringList fills a list that already exists, so each list is created before it is
        // read.
        clickTrackerUrls = new ArrayList<>();
        in.readStringList(clickTrackerUrls);
        impressionTrackerUrls = new ArrayList<>();
        in.readStringList(impressionTrackerUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(resource, flags);
        dest.writeTypedList(posterList);
        dest.writeParcelable(posterInfo, flags);
        dest.writeStringList(clickTrackerUrls);
        dest.writeStringList(impressionTrackerUrls);
    }

    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
    public String getBannerCover() {
        // Picks a new poster when none is cached or when the cached one lacks a URL or a positive
        // width or height. The target size is the full screen width by 194 dp converted to pixels.
        if (posterInfo == null || TextUtils.isEmpty(posterInfo.url) || posterInfo.width <= 0 || posterInfo.height <= 0) {
            posterInfo = HashTagHelper.selectPoster(posterList, ActivityUtils.getScreenWidth(), ActivityUtils.dp2px(194f));
        }
        // Returns an empty string instead of null when the chosen poster has no URL.
        return !TextUtils.isEmpty(posterInfo.url) ? posterInfo.url : "";
    }
}
