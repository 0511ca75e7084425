/*
 * Parcelable flag that records, as an int, whether a live session exists.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStatus implements Parcelable {

    private int exist;

    /**
     * True only when exist equals 1; 0 or any other number gives false.
     */
    public boolean hasLive() {
        return exist == 1;
    }

    /**
     * Reads the single int that writeToParcel writes.
     */
    public LiveStatus(Parcel in) {
        this.exist = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exist);
    }

    public static final Creator<LiveStatus> CREATOR = new Creator<LiveStatus>() {

        @Override
        public LiveStatus createFromParcel(Parcel source) {
            return new LiveStatus(source);
        }

        @Override
        public LiveStatus[] newArray(int size) {
            return new LiveStatus[size];
        }
    };
}
