/*
 * Extends PublisherBean with a suggestion type and text, which Gson fills from the JSON keys
 * suggest_type and suggest_content and which are carried across Parcels. Both fields are written
 * and read after the PublisherBean data, in the same order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SuggestContactBean extends PublisherBean {
    @SerializedName("suggest_type")
    public int suggestType;
    @SerializedName("suggest_content")
    public String suggestContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.suggestType);
        dest.writeString(this.suggestContent);
    }

    protected SuggestContactBean(Parcel in) {
        super(in);
        this.suggestType = in.readInt();
        this.suggestContent = in.readString();
    }

    /**
     * Used by Parcel readers to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SuggestContactBean> CREATOR = new Parcelable.Creator<SuggestContactBean>() {
        @Override
        public SuggestContactBean createFromParcel(Parcel source) {
            return new SuggestContactBean(source);
        }

        @Override
        public SuggestContactBean[] newArray(int size) {
            return new SuggestContactBean[size];
        }
    };
}
