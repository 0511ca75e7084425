/*
 * Parcelable pair of an app id and a user signature, filled by Gson or rebuilt from a Parcel. Both
 * the JSON mapping and the Parcel order have to stay matched to this class's fields.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserSignBean implements Parcelable {
    /**
     * Gson reads this from the JSON key "appid"; usersig uses its own field name as the key.
     */
    @SerializedName("appid")
    private long sdkAppID;

    private String usersig;

    public long getSdkAppID() {
        return sdkAppID;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setSdkAppID(int sdkAppID) {
        this.sdkAppID = sdkAppID;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes usersig before sdkAppID; the Parcel constructor reads them in that same order.
        dest.writeString(this.usersig);
        dest.writeLong(this.sdkAppID);
    }


    public static final Creator<UserSignBean> CREATOR = new Creator<UserSignBean>() {
        @Override
        public UserSignBean createFromParcel(Parcel source) {
            return new UserSignBean(source);
        }

        @Override
        public UserSignBean[] newArray(int size) {
            return new UserSignBean[size];
        }
    };

    /**
     * Must mirror writeToParcel: a String first, then a long.
     */
    public UserSignBean(Parcel in) {
        this.usersig = in.readString();
        this.sdkAppID = in.readLong();
    }
}
