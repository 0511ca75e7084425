/*
 * Holds one user's uid, name and avatar, with name and avatar read from the JSON keys uid_name and
 * uid_avatar, and moves through a Parcel as three strings.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageExtraUser implements Parcelable, Serializable {

    /**
     * Used by MessageExtra's createTypedArrayList to rebuild each user.
     */
    public static final Creator<MessageExtraUser> CREATOR = new Creator<MessageExtraUser>() {
        @Override
        public MessageExtraUser createFromParcel(Parcel in) {
            return new MessageExtraUser(in);
        }

        @Override
        public MessageExtraUser[] newArray(int size) {
            return new MessageExtraUser[size];
        }
    };

    public String uid;

    @SerializedName(value = "uid_name")
    public String name;

    @SerializedName(value = "uid_avatar")
    public String avatar;

    public MessageExtraUser() {
    }

    /**
     * Reads uid, name and avatar in the order writeToParcel writes them.
     */
    public MessageExtraUser(Parcel parcel) {
        uid = parcel.readString();
        name = parcel.readString();
        avatar = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(name);
        parcel.writeString(avatar);
    }
}
