/*
 * Bundles a HashTagBean with its feed items and parcels both. Unlike the audio and effect holders
 * it has no total count.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatHashTagBean implements Parcelable {

    public HashTagBean hashTagBean;
    public List<FeedItem> feeds;

    public ChatHashTagBean(HashTagBean hashTagBean, List<FeedItem> feeds) {
        this.hashTagBean = hashTagBean;
        this.feeds = feeds;
    }

    public ChatHashTagBean(Parcel in) {
        // The hashtag bean is read first, then the feed list via FeedItem.CREATOR, mirroring
        // writeToParcel.
        hashTagBean = in.readParcelable(HashTagBean.class.getClassLoader());
        feeds = in.createTypedArrayList(FeedItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the bean's class along with its data so readParcelable can
        // recreate it.
        dest.writeParcelable(hashTagBean, flags);
        dest.writeTypedList(feeds);
    }

    public static final Creator<ChatHashTagBean> CREATOR = new Creator<ChatHashTagBean>() {
        @Override
        public ChatHashTagBean createFromParcel(Parcel in) {
            return new ChatHashTagBean(in);
        }

        @Override
        public ChatHashTagBean[] newArray(int size) {
            return new ChatHashTagBean[size];
        }
    };
}
