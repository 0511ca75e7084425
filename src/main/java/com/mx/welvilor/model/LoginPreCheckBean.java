/*
 * The result of a login pre-check, read from JSON keys new_user, token and type, and parcelable so
 * it can be handed between components.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginPreCheckBean implements Parcelable {

    @SerializedName("new_user")
    public boolean newUser;
    @SerializedName("token")
    public String token;
    @SerializedName("type")
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as an int, 1 or 0; the Parcel constructor accepts only 1 as true,
        // which matches because only 1 or 0 is ever written.
        dest.writeInt(this.newUser ? 1 : 0);
        dest.writeString(this.token);
        dest.writeString(this.type);
    }

    public LoginPreCheckBean(Parcel in) {
        this.newUser = in.readInt() == 1;
        this.token = in.readString();
        this.type = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<LoginPreCheckBean> CREATOR = new Parcelable.Creator<LoginPreCheckBean>() {
        @Override
        public LoginPreCheckBean createFromParcel(Parcel source) {
            return new LoginPreCheckBean(source);
        }

        @Override
        public LoginPreCheckBean[] newArray(int size) {
            return new LoginPreCheckBean[size];
        }
    };
}
