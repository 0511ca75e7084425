/*
 * Holds a medal count, a list of medal strings and an h5Link, built from JSON by fromJson() or
 * from a Parcel.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.utils.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MedalBean implements Parcelable {

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel in) {
            return new MedalBean(in);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };

    public int num;
    public ArrayList<String> medals;
    public String h5Link;

    public MedalBean(Parcel in) {
        num = in.readInt();
        // A null class loader uses the default one, which is enough for String elements.
        medals = in.readArrayList(null);
        h5Link = in.readString();
    }

    /**
     * Parses with a new Gson instance; any exception becomes null, so callers must check the
     * result.
     */
    public static MedalBean fromJson(String content) {
        try {
            Gson gson = new Gson();
            return MedalBean.class.cast(gson.fromJson(content, MedalBean.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Valid only when num is positive and medals is non-empty by AppUtils.isEmpty. For example,
     * num 3 with no medals gives false, and num 0 gives false whatever the list holds.
     */
    public boolean isValid() {
        if (num <= 0) {
            return false;
        }

        return !AppUtils.isEmpty(medals);
    }

    /**
     * Writes num, medals, h5Link in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(num);
        parcel.writeList(medals);
        parcel.writeString(h5Link);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
