/*
 * Adds a link string to BaseBean and extends its Parcel form by appending the link after the
 * parent's fields.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommonResource extends BaseBean implements Serializable {

    public String link;

    public CommonResource() {
    }

    public CommonResource(Parcel in) {
        // The parent reads its fields first, so link must be read after super(in), matching the
        // super call and then writeString in writeToParcel.
        super(in);
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonResource> CREATOR = new Creator<CommonResource>() {
        @Override
        public CommonResource createFromParcel(Parcel in) {
            return new CommonResource(in);
        }

        @Override
        public CommonResource[] newArray(int size) {
            return new CommonResource[size];
        }
    };
}
