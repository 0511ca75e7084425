/*
 * Banner entry for the music library that picks a cover image from its poster candidates and can
 * be passed between components in a Parcel. getBannerCover caches the poster it chooses in
 * posterInfo. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.HashTagHelper;

import java.util.List;

public class MusicLibBannerItem extends BaseBean {
    public CommonResource resource;
    public List<PosterInfo> posterList;
    private PosterInfo posterInfo;


    public String getBannerCover() {
        // Picks again only when there is no usable cached poster: it is missing, has an empty url,
        // or has a width or height that is not positive. The target size is the screen width by
        // 194dp converted to pixels.
        if (posterInfo == null || TextUtils.isEmpty(posterInfo.url) || posterInfo.width <= 0 || posterInfo.height <= 0) {
            posterInfo = HashTagHelper.selectPoster(posterList, ActivityUtils.getScreenWidth(), ActivityUtils.dp2px(194.0F));
        }
        // An empty url comes back as an empty string rather than null.
        return !TextUtils.isEmpty(posterInfo.url) ? posterInfo.url : "";
    }

    public MusicLibBannerItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first and are read back first by super(in); then come resource, the
        // poster list and the cached poster, in that order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.resource, flags);
        dest.writeTypedList(this.posterList);
        dest.writeParcelable(this.posterInfo, flags);
    }

    public MusicLibBannerItem(Parcel in) {
        super(in);
        this.resource = in.readParcelable(CommonResource.class.getClassLoader());
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
        this.posterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MusicLibBannerItem> CREATOR = new Parcelable.Creator<MusicLibBannerItem>() {
        @Override
        public MusicLibBannerItem createFromParcel(Parcel source) {
            return new MusicLibBannerItem(source);
        }

        @Override
        public MusicLibBannerItem[] newArray(int size) {
            return new MusicLibBannerItem[size];
        }
    };
}
