/*
 * Holds a card's sponsored flag as an int and its list of posters, and parcels them in that order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardAttach implements Parcelable {
    public int isSponsored;
    public List<PosterInfo> posterList;

    public CardAttach() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isSponsored);
        dest.writeTypedList(this.posterList);
    }

    /**
     * The int must be read first. createTypedArrayList then rebuilds the posters with
     * PosterInfo.CREATOR from the list that writeTypedList stored.
     */
    public CardAttach(Parcel in) {
        this.isSponsored = in.readInt();
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
    }

    public static final Creator<CardAttach> CREATOR = new Creator<CardAttach>() {
        @Override
        public CardAttach createFromParcel(Parcel source) {
            return new CardAttach(source);
        }

        @Override
        public CardAttach[] newArray(int size) {
            return new CardAttach[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
