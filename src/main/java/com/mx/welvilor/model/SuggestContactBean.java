/*
 * A publisher extended with a suggestion type and text, read from suggest_type and
 * suggest_content, and parcelled after the publisher's own fields.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.module.PublisherBean;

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
        // Parent fields are written first, and the Parcel constructor reads them first with
        // super(in), so the two extra fields must stay last on both sides.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.suggestType);
        dest.writeString(this.suggestContent);
    }

    public SuggestContactBean(Parcel in) {
        super(in);
        this.suggestType = in.readInt();
        this.suggestContent = in.readString();
    }

    /**
     * FollowSuggestBean uses this CREATOR to rebuild its creators list.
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
