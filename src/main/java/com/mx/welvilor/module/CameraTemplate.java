/*
 * Holds a template's type and id as strings and passes them through parcels, templateType first
 * and then templateId.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraTemplate implements Parcelable {
    public String templateType;
    public String templateId;

    public CameraTemplate() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateType);
        dest.writeString(this.templateId);
    }

    /**
     * Reads in the same order that writeToParcel writes, since changing the order on either side
     * would swap the two values.
     */
    public CameraTemplate(Parcel in) {
        this.templateType = in.readString();
        this.templateId = in.readString();
    }

    public static final Creator<CameraTemplate> CREATOR = new Creator<CameraTemplate>() {
        @Override
        public CameraTemplate createFromParcel(Parcel source) {
            return new CameraTemplate(source);
        }

        @Override
        public CameraTemplate[] newArray(int size) {
            return new CameraTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
