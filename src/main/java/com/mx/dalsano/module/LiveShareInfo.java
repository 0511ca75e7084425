/*
 * Data for sharing a live room: publisher id and name, room id, a source label and a FromStack. It
 * is assembled through the nested Builder and carried between components as a Parcelable.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.fromstack.FromStack;

public class LiveShareInfo implements Parcelable {
    public String publisherID;
    public String publisherName;
    public String roomID;
    public String source;
    public FromStack fromStack;

    /**
     * Copies the builder's fields as they stand; anything not set on the builder stays null.
     */
    public LiveShareInfo(Builder builder) {
        publisherID = builder.publisherID;
        publisherName = builder.publisherName;
        roomID = builder.roomID;
        source = builder.source;
        fromStack = builder.fromStack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then the FromStack. The Parcel constructor must read in exactly
        // this order.
        dest.writeString(this.publisherID);
        dest.writeString(this.publisherName);
        dest.writeString(this.roomID);
        dest.writeString(this.source);
        dest.writeParcelable(this.fromStack, flags);
    }

    public LiveShareInfo(Parcel in) {
        this.publisherID = in.readString();
        this.publisherName = in.readString();
        this.roomID = in.readString();
        this.source = in.readString();
        // FromStack's class loader lets the Parcel locate that type's CREATOR. A null fromStack
        // written by writeParcelable reads back as null.
        this.fromStack = in.readParcelable(FromStack.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveShareInfo> CREATOR = new Parcelable.Creator<LiveShareInfo>() {
        @Override
        public LiveShareInfo createFromParcel(Parcel source) {
            return new LiveShareInfo(source);
        }

        @Override
        public LiveShareInfo[] newArray(int size) {
            return new LiveShareInfo[size];
        }
    };

    /**
     * Fluent builder whose methods each store one value and return this, so calls chain, e.g. new
     * Builder().roomID(r).source(s).build(). Its fields are public, so they can also be assigned
     * directly before build.
     */
    public static final class Builder {
        public String publisherID;
        public String publisherName;
        public String roomID;
        public String source;
        public FromStack fromStack;

        public Builder() {
        }

        public Builder publisherID(String publisherID) {
            this.publisherID = publisherID;
            return this;
        }

        public Builder publisherName(String publisherName) {
            this.publisherName = publisherName;
            return this;
        }

        public Builder roomID(String roomID) {
            this.roomID = roomID;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder fromStack(FromStack fromStack) {
            this.fromStack = fromStack;
            return this;
        }

        public LiveShareInfo build() {
            return new LiveShareInfo(this);
        }
    }
}
