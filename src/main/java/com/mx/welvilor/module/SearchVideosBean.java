/*
 * Holds video search results on top of BaseSearchBean's fields: feed items under feeds and
 * tracking entries from search_list. The Parcel constructor reads the base part, then feeds, then
 * trackList, matching writeToParcel's order exactly. A change to one side must be made to the
 * other as well.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchVideosBean extends BaseSearchBean {
    public ArrayList<FeedItem> feeds;
    @SerializedName("search_list")
    public ArrayList<SearchTrackItem> trackList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.feeds);
        dest.writeTypedList(this.trackList);
    }

    public SearchVideosBean() {
    }

    public SearchVideosBean(Parcel in) {
        super(in);
        // feeds is rebuilt through FeedItem.CREATOR, and the field is null if a null list was
        // written.
        this.feeds = in.createTypedArrayList(FeedItem.CREATOR);
        this.trackList = in.createTypedArrayList(SearchTrackItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchVideosBean> CREATOR = new Parcelable.Creator<SearchVideosBean>() {
        @Override
        public SearchVideosBean createFromParcel(Parcel source) {
            return new SearchVideosBean(source);
        }

        @Override
        public SearchVideosBean[] newArray(int size) {
            return new SearchVideosBean[size];
        }
    };
}
