/*
 * Holds user search results on top of BaseSearchBean's fields: publishers from items and tracking
 * entries from search_list.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchUsersBean extends BaseSearchBean {
    @SerializedName("items")
    public ArrayList<PublisherBean> publisherList;
    @SerializedName("search_list")
    public ArrayList<SearchTrackItem> trackList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part must go first because the Parcel constructor calls super(in) before
        // reading publisherList and then trackList.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.publisherList);
        dest.writeTypedList(this.trackList);
    }

    public SearchUsersBean() {
    }

    public SearchUsersBean(Parcel in) {
        super(in);
        // Each list is rebuilt through its element's CREATOR, and a list written as null reads
        // back as null.
        this.publisherList = in.createTypedArrayList(PublisherBean.CREATOR);
        this.trackList = in.createTypedArrayList(SearchTrackItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchUsersBean> CREATOR = new Parcelable.Creator<SearchUsersBean>() {
        @Override
        public SearchUsersBean createFromParcel(Parcel source) {
            return new SearchUsersBean(source);
        }

        @Override
        public SearchUsersBean[] newArray(int size) {
            return new SearchUsersBean[size];
        }
    };
}
