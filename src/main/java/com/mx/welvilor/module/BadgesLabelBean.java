/*
 * Holds a label's text and colour as two strings and moves them through parcels, text first and
 * then color.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class BadgesLabelBean implements Parcelable {
    public String text;
    public String color;

    public BadgesLabelBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.color);
    }

    /**
     * The read order must match writeToParcel, because swapping the reads would put the colour
     * into text.
     */
    public BadgesLabelBean(Parcel in) {
        this.text = in.readString();
        this.color = in.readString();
    }

    public static final Creator<BadgesLabelBean> CREATOR = new Creator<BadgesLabelBean>() {
        @Override
        public BadgesLabelBean createFromParcel(Parcel source) {
            return new BadgesLabelBean(source);
        }

        @Override
        public BadgesLabelBean[] newArray(int size) {
            return new BadgesLabelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
