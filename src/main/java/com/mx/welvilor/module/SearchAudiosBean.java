/*
 * Holds one page of audio search results on top of BaseSearchBean's fields: the matched audios
 * from the JSON key musics and tracking entries from search_list. Parcelling writes the base part,
 * then audios, then trackList, and the Parcel constructor reads them in that same order. A list
 * written as null reads back as null.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchAudiosBean extends BaseSearchBean {

    @SerializedName("musics")
    public ArrayList<AudioBean> audios;
    @SerializedName("search_list")
    public ArrayList<SearchTrackItem> trackList;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.audios);
        dest.writeTypedList(this.trackList);
    }

    public SearchAudiosBean() {
    }

    public SearchAudiosBean(Parcel in) {
        super(in);
        this.audios = in.createTypedArrayList(AudioBean.CREATOR);
        this.trackList = in.createTypedArrayList(SearchTrackItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchAudiosBean> CREATOR = new Parcelable.Creator<SearchAudiosBean>() {
        @Override
        public SearchAudiosBean createFromParcel(Parcel source) {
            return new SearchAudiosBean(source);
        }

        @Override
        public SearchAudiosBean[] newArray(int size) {
            return new SearchAudiosBean[size];
        }
    };
}
