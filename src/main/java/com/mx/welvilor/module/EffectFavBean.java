/*
 * Holds one page of favourite items together with a next value, passable as a Parcelable. isValid
 * is true only when at least one item is present.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EffectFavBean implements Parcelable {

    public String next;
    public ArrayList<HashTagBean> infos;

    public EffectFavBean(Parcel in) {
        // infos is allocated before reading because readTypedList fills an existing list rather
        // than creating one, so infos is never null after unparcelling.
        this.infos = new ArrayList<>();
        this.next = in.readString();
        in.readTypedList(this.infos, HashTagBean.CREATOR);
    }

    public boolean isValid() {
        // False both for a null list and for an empty one.
        return infos != null && !infos.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.next);

        dest.writeTypedList(this.infos);
    }

    public static final Parcelable.Creator<EffectFavBean> CREATOR = new Parcelable.Creator<EffectFavBean>() {
        @Override
        public EffectFavBean createFromParcel(Parcel source) {
            return new EffectFavBean(source);
        }

        @Override
        public EffectFavBean[] newArray(int size) {
            return new EffectFavBean[size];
        }
    };
}
