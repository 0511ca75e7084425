/*
 * Parameters for opening a live room: a fromType code, a position, a next value and a source type.
 * Instances come either from the nested Builder, which passes itself to the constructor, or from a
 * Parcel. The setters let callers change any field afterwards.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomParams implements Parcelable {

    private int fromType;
    private String next;
    private int position;
    private String sourceType;

    /**
     * Copies the builder's fields as they stand; any field the builder never set stays 0 or null.
     */
    public LiveRoomParams(Builder builder) {
        fromType = builder.fromType;
        position = builder.position;
        next = builder.next;
        sourceType = builder.sourceType;
    }

    public int getFromType() {
        return fromType;
    }

    public String getNext() {
        return next;
    }

    public int getPosition() {
        return position;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position is written before fromType, which is not declaration order. The Parcel
        // constructor reads in this same order, and swapping only one side would exchange the two
        // ints.
        dest.writeInt(this.position);
        dest.writeInt(this.fromType);
        dest.writeString(this.next);
        dest.writeString(this.sourceType);
    }

    public LiveRoomParams(Parcel in) {
        this.position = in.readInt();
        this.fromType = in.readInt();
        this.next = in.readString();
        this.sourceType = in.readString();
    }

    public static final Creator<LiveRoomParams> CREATOR = new Creator<LiveRoomParams>() {
        @Override
        public LiveRoomParams createFromParcel(Parcel source) {
            return new LiveRoomParams(source);
        }

        @Override
        public LiveRoomParams[] newArray(int size) {
            return new LiveRoomParams[size];
        }
    };

    /**
     * Fluent builder: each setter stores one value and returns the same builder, so calls chain,
     * e.g. new Builder().setPosition(3).setNext(n).build(). build can be called repeatedly, each
     * time making a new LiveRoomParams from the current values.
     */
    public static class Builder {
        private int fromType;
        private String next;
        private int position;
        private String sourceType;

        public LiveRoomParams build() {
            return new LiveRoomParams(this);
        }

        public Builder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder setNext(String next) {
            this.next = next;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }
    }
}
