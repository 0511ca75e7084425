/*
 * Groups a mixed search result into four sections, users, videos, music and hashtags, mapped from
 * the JSON keys user, video, music and hashtag. Each section is parcelled with writeParcelable,
 * which records its class, so a missing section reads back as null. The Parcel constructor must
 * read the sections after BaseSearchBean's part and in the same order they were written.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchGeneralBean extends BaseSearchBean {
    @SerializedName("user")
    public SearchUsersBean usersBean;
    @SerializedName("video")
    public SearchVideosBean videosBean;
    @SerializedName("music")
    public SearchAudiosBean audiosBean;
    @SerializedName("hashtag")
    public SearchHashTagsBean hashTagsBean;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.usersBean, flags);
        dest.writeParcelable(this.videosBean, flags);
        dest.writeParcelable(this.audiosBean, flags);
        dest.writeParcelable(this.hashTagsBean, flags);
    }

    public SearchGeneralBean() {
    }

    public SearchGeneralBean(Parcel in) {
        super(in);
        // Each read passes that section's own class loader so the recorded class can be found when
        // the parcel is rebuilt.
        this.usersBean = in.readParcelable(SearchUsersBean.class.getClassLoader());
        this.videosBean = in.readParcelable(SearchVideosBean.class.getClassLoader());
        this.audiosBean = in.readParcelable(SearchAudiosBean.class.getClassLoader());
        this.hashTagsBean = in.readParcelable(SearchHashTagsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchGeneralBean> CREATOR = new Parcelable.Creator<SearchGeneralBean>() {
        @Override
        public SearchGeneralBean createFromParcel(Parcel source) {
            return new SearchGeneralBean(source);
        }

        @Override
        public SearchGeneralBean[] newArray(int size) {
            return new SearchGeneralBean[size];
        }
    };
}
