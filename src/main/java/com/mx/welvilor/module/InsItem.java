/*
 * Describes a media item with remote content and thumbnail URLs, a type string with the IMAGE and
 * VIDEO constants for its values, and a local file path. It meets LocalItem by reporting that path
 * as its file and by always answering that it lies in the download directory. As a Parcelable,
 * both the writer and the reader use the order type, content URL, thumbnail URL, local path.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class InsItem implements LocalItem {
    public static final String IMAGE = "GraphImage";
    public static final String VIDEO = "GraphVideo";
    public String contentUrl;
    public String thumbnailUrl;
    public String type;
    public String localPath;

    @Override
    public String getFilePath() {
        return localPath;
    }

    @Override
    public boolean inDownloadDir() {
        return true;
    }

    public InsItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first, so this order does not follow the field declarations, and the
        // Parcel constructor must keep it.
        dest.writeString(this.type);
        dest.writeString(this.contentUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.localPath);
    }

    public InsItem(Parcel in) {
        this.type = in.readString();
        this.contentUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.localPath = in.readString();
    }

    public static final Parcelable.Creator<InsItem> CREATOR = new Parcelable.Creator<InsItem>() {
        @Override
        public InsItem createFromParcel(Parcel source) {
            return new InsItem(source);
        }

        @Override
        public InsItem[] newArray(int size) {
            return new InsItem[size];
        }
    };
}
