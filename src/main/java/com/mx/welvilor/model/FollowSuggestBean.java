/*
 * A page of suggested creators with a close-show flag and a next value, parcelled after the fields
 * of BaseBean.
 */
package com.mx.welvilor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;

import java.util.ArrayList;

public class FollowSuggestBean extends BaseBean {

    public int isCloseShow;
    public String next;
    public ArrayList<SuggestContactBean> creators;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first, and the Parcel constructor calls super(in) first to
        // read them back, so both sides keep the same layout.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isCloseShow);
        dest.writeString(this.next);
        // writeTypedList writes a count and then each item through its own writeToParcel;
        // createTypedArrayList rebuilds the list with SuggestContactBean.CREATOR, and a null list
        // comes back as null.
        dest.writeTypedList(this.creators);
    }

    public FollowSuggestBean() {
    }

    public FollowSuggestBean(Parcel in) {
        super(in);
        this.isCloseShow = in.readInt();
        this.next = in.readString();
        this.creators = in.createTypedArrayList(SuggestContactBean.CREATOR);
    }

    public static final Parcelable.Creator<FollowSuggestBean> CREATOR = new Parcelable.Creator<FollowSuggestBean>() {
        @Override
        public FollowSuggestBean createFromParcel(Parcel source) {
            return new FollowSuggestBean(source);
        }

        @Override
        public FollowSuggestBean[] newArray(int size) {
            return new FollowSuggestBean[size];
        }
    };
}
