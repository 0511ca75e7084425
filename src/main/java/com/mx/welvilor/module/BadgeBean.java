/*
 * Describes a badge with an id, name, icon and background colour, built either from a JSON string
 * through fromJson or from a parcel. isValid checks that the name, icon and backgroundColor are
 * all non-empty.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;


import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BadgeBean implements Parcelable {

    public String id;
    public String name;
    public String icon;

    @SerializedName("background_color")
    public String backgroundColor;

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public BadgeBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        backgroundColor = in.readString();
    }

    public static final Creator<BadgeBean> CREATOR = new Creator<BadgeBean>() {
        @Override
        public BadgeBean createFromParcel(Parcel in) {
            return new BadgeBean(in);
        }

        @Override
        public BadgeBean[] newArray(int size) {
            return new BadgeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(backgroundColor);
    }

    /**
     * Returns null when parsing throws, so callers must check for null, and Gson also gives null
     * for null input.
     */
    public static BadgeBean fromJson(String attach) {
        BadgeBean badgeBean = null;
        try {
            Gson gson = new Gson();
            badgeBean = gson.fromJson(attach, BadgeBean.class);
            // The cast converts nothing and returns the parsed bean as it is.
            return (BadgeBean) BadgeBean.class.cast(badgeBean);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * id is not checked, so a badge with no id can still pass.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(name)) return false;
        if (TextUtils.isEmpty(icon)) return false;
        if (TextUtils.isEmpty(backgroundColor)) return false;

        return true;
    }
}
