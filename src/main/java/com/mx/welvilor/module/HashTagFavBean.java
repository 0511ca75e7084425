/*
 * A page of favorited hashtags with a next-page cursor, where Gson fills the list from the key
 * "infos". The Parcelable form writes the list before the cursor and reads them back in that same
 * order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HashTagFavBean implements Parcelable {

    public String next;
    @SerializedName("infos")
    public ArrayList<HashTagBean> hashtags;

    public HashTagFavBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.hashtags);
        dest.writeString(this.next);
    }

    public HashTagFavBean(Parcel in) {
        // Each element is rebuilt with HashTagBean.CREATOR, so each element's layout follows
        // HashTagBean's own parcel order.
        this.hashtags = in.createTypedArrayList(HashTagBean.CREATOR);
        this.next = in.readString();
    }

    public static final Parcelable.Creator<HashTagFavBean> CREATOR = new Parcelable.Creator<HashTagFavBean>() {
        @Override
        public HashTagFavBean createFromParcel(Parcel source) {
            return new HashTagFavBean(source);
        }

        @Override
        public HashTagFavBean[] newArray(int size) {
            return new HashTagFavBean[size];
        }
    };
}
