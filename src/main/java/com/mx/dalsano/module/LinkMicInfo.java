/*
 * Parcelable record holding a creation time, a group id, a status code and a nested LinkMicUser
 * that is itself a Parcelable.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkMicInfo implements Parcelable {
    public long createTime; // 创建时间
    public String groupId;
    public int status;
    public LinkMicUser linker;

    public LinkMicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in exactly this order: long, string, int,
        // parcelable. Reordering only one side shifts every later field.
        dest.writeLong(this.createTime);
        dest.writeString(this.groupId);
        dest.writeInt(this.status);
        dest.writeParcelable(this.linker, flags);
    }

    public LinkMicInfo(Parcel in) {
        this.createTime = in.readLong();
        this.groupId = in.readString();
        this.status = in.readInt();
        // The LinkMicUser class loader lets the Parcel find the nested type's CREATOR when it
        // rebuilds linker.
        this.linker = in.readParcelable(LinkMicUser.class.getClassLoader());
    }

    public static final Creator<LinkMicInfo> CREATOR = new Creator<LinkMicInfo>() {
        @Override
        public LinkMicInfo createFromParcel(Parcel source) {
            return new LinkMicInfo(source);
        }

        @Override
        public LinkMicInfo[] newArray(int size) {
            return new LinkMicInfo[size];
        }
    };
}
