/*
 * Holds hashtag search results on top of BaseSearchBean's fields. hashtags is mapped by its field
 * name and trackList comes from search_list.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchHashTagsBean extends BaseSearchBean {
    public ArrayList<HashTagBean> hashtags;
    @SerializedName("search_list")
    public ArrayList<SearchTrackItem> trackList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading
        // hashtags and then trackList.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.hashtags);
        dest.writeTypedList(this.trackList);
    }

    public SearchHashTagsBean() {
    }

    public SearchHashTagsBean(Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so either list may be
        // null after unparcelling.
        this.hashtags = in.createTypedArrayList(HashTagBean.CREATOR);
        this.trackList = in.createTypedArrayList(SearchTrackItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchHashTagsBean> CREATOR = new Parcelable.Creator<SearchHashTagsBean>() {
        @Override
        public SearchHashTagsBean createFromParcel(Parcel source) {
            return new SearchHashTagsBean(source);
        }

        @Override
        public SearchHashTagsBean[] newArray(int size) {
            return new SearchHashTagsBean[size];
        }
    };
}
