/*
 * The outcome of a follow action: the follow state as an int, an optional toast message and a
 * success flag. failed() builds an unsuccessful instance, and isFailed reads the flag inverted.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowResult implements Parcelable {
    public int isFollow;
    public String toastMsg;
    /**
     * Defaults to true, so a result from the no-arg constructor counts as a success until failed()
     * or a direct write clears it.
     */
    public boolean success = true;

    public static FollowResult failed() {
        FollowResult result = new FollowResult();
        result.success = false;
        return result;
    }

    public boolean isFailed() {
        return !success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * success is parcelled too, so a restored failed result stays failed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isFollow);
        dest.writeString(this.toastMsg);
        // The boolean is written as one byte, 1 or 0; the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    public FollowResult() {
    }

    /**
     * Reads the fields in write order: the int, then the string, then the success byte.
     */
    public FollowResult(Parcel in) {
        this.isFollow = in.readInt();
        this.toastMsg = in.readString();
        this.success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FollowResult> CREATOR = new Parcelable.Creator<FollowResult>() {
        @Override
        public FollowResult createFromParcel(Parcel source) {
            return new FollowResult(source);
        }

        @Override
        public FollowResult[] newArray(int size) {
            return new FollowResult[size];
        }
    };
}
