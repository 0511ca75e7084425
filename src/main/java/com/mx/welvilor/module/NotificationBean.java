/*
 * Notification content (an image url, title, text and a target Uri) carried between components in
 * a Parcel. The three strings and then the Uri are written and read in one fixed order. A field
 * added on one side must be added at the same position on the other.
 */
package com.mx.welvilor.module;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationBean implements Parcelable {
    public String imageUrl;
    public String title;
    public String message;
    public Uri uri;

    public NotificationBean(Parcel in) {
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        // Reading with Uri's class loader matches the writeParcelable call, which stores the
        // concrete Uri type with the value.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeParcelable(this.uri, flags);
    }


    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel source) {
            return new NotificationBean(source);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
