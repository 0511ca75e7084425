/*
 * Holds a list of suggested contacts plus next and title strings, filled from JSON with the list
 * under the "publishers" key. The Parcel constructor first lets BaseBean read its own part, then
 * reads the list, next and title. writeToParcel writes BaseBean's part first and then the same
 * three fields in the same order, so both sides must stay aligned.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.model.SuggestContactBean;

import java.util.ArrayList;

public class LocationSuggestBean extends BaseBean {
    @SerializedName("publishers")
    public ArrayList<SuggestContactBean> itemList;

    public String next;
    public String title;

    public LocationSuggestBean(Parcel in) {
        super(in);
        // The list elements are read with the class loader that holds the app's own classes.
        itemList = in.readArrayList(SuggestContactBean.class.getClassLoader());
        next = in.readString();
        title = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor, which starts with BaseBean's part.
     */
    public static final Parcelable.Creator<LocationSuggestBean> CREATOR = new Parcelable.Creator<LocationSuggestBean>() {
        @Override
        public LocationSuggestBean createFromParcel(Parcel in) {
            return new LocationSuggestBean(in);
        }

        @Override
        public LocationSuggestBean[] newArray(int size) {
            return new LocationSuggestBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(itemList);
        dest.writeString(next);
        dest.writeString(title);
    }
}
