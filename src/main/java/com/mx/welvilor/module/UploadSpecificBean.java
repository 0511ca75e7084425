/*
 * Describes one tagged item attached to an upload: an id, a display name, a type string and an
 * optional range. It also carries the item across a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: three strings, then the nested range.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadSpecificBean implements Parcelable {
    public String id;
    public String name;
    /**
     * Meant to hold one of the UploadSpecificType constants; the annotation is checked only by
     * lint and at compile time, never at runtime.
     */
    @UploadSpecificType
    public String type;

    public SpecificRange range;

    public UploadSpecificBean(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public SpecificRange getRange() {
        return range;
    }

    public void setRange(SpecificRange range) {
        this.range = range;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeParcelable(this.range, flags);
    }

    public UploadSpecificBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        // A range written as null comes back as null; SpecificRange's class loader is needed to
        // rebuild a non-null one.
        this.range = in.readParcelable(SpecificRange.class.getClassLoader());
    }

    public static final Creator<UploadSpecificBean> CREATOR = new Creator<UploadSpecificBean>() {
        @Override
        public UploadSpecificBean createFromParcel(Parcel source) {
            return new UploadSpecificBean(source);
        }

        @Override
        public UploadSpecificBean[] newArray(int size) {
            return new UploadSpecificBean[size];
        }
    };
}
