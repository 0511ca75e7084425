/*
 * Holds one tracking entry of three strings, id, attach and type, the same element type the search
 * beans keep in their trackList fields. writeToParcel writes the three strings in that order and
 * the Parcel constructor reads them in the same order. The no-argument constructor leaves all
 * three null.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTrackItem implements Parcelable {
    public String id;
    public String attach;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.attach);
        dest.writeString(this.type);
    }

    public SearchTrackItem() {
    }

    public SearchTrackItem(Parcel in) {
        this.id = in.readString();
        this.attach = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<SearchTrackItem> CREATOR = new Parcelable.Creator<SearchTrackItem>() {
        @Override
        public SearchTrackItem createFromParcel(Parcel source) {
            return new SearchTrackItem(source);
        }

        @Override
        public SearchTrackItem[] newArray(int size) {
            return new SearchTrackItem[size];
        }
    };
}
