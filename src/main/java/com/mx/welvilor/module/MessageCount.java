/*
 * Holds follow and like counts, read from the JSON keys follow_count and like_count and passed
 * through a Parcel as two ints.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageCount implements Parcelable {

    @SerializedName(value = "follow_count")
    public int followCount;

    @SerializedName(value = "like_count")
    public int likeCount;

    /**
     * Reads followCount and then likeCount, the order writeToParcel uses.
     */
    public MessageCount(Parcel in) {
        followCount = in.readInt();
        likeCount = in.readInt();
    }

    public static final Creator<MessageCount> CREATOR = new Creator<MessageCount>() {
        @Override
        public MessageCount createFromParcel(Parcel in) {
            return new MessageCount(in);
        }

        @Override
        public MessageCount[] newArray(int size) {
            return new MessageCount[size];
        }
    };

    /**
     * Leaves both counts at 0 until Gson or a caller fills them.
     */
    public MessageCount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(followCount);
        dest.writeInt(likeCount);
    }
}
