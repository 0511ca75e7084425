/*
 * Holds a message's id, publisher id and type, and carries them across an Android Parcel.
 * writeToParcel writes type, then id, then publisher id. The Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordedMessage implements Parcelable {

    public String id;
    public String pubId;
    public String msgType;

    public RecordedMessage(String id, String pubId, String msgType) {
        this.id = id;
        this.pubId = pubId;
        this.msgType = msgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgType);
        dest.writeString(this.id);
        dest.writeString(this.pubId);
    }

    public RecordedMessage(Parcel in) {
        this.msgType = in.readString();
        this.id = in.readString();
        this.pubId = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of this class when it is
     * unparcelled.
     */
    public static final Parcelable.Creator<RecordedMessage> CREATOR = new Parcelable.Creator<RecordedMessage>() {
        @Override
        public RecordedMessage createFromParcel(Parcel source) {
            return new RecordedMessage(source);
        }

        @Override
        public RecordedMessage[] newArray(int size) {
            return new RecordedMessage[size];
        }
    };
}
