/*
 * Pairs an AudioBean with a total count and a list of feed items, and carries them through a
 * Parcel in the order total, audio bean, feeds.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatAudioBean implements Parcelable {

    public long total;
    public AudioBean audioBean;
    public List<FeedItem> feeds;

    public ChatAudioBean(long total, AudioBean audioBean, List<FeedItem> feeds) {
        this.total = total;
        this.audioBean = audioBean;
        this.feeds = feeds;
    }

    public ChatAudioBean(Parcel in) {
        total = in.readLong();
        // readParcelable needs AudioBean's class loader to find the concrete class named in the
        // Parcel; it pairs with writeParcelable in writeToParcel.
        audioBean = in.readParcelable(AudioBean.class.getClassLoader());
        feeds = in.createTypedArrayList(FeedItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeParcelable(audioBean, flags);
        // Feeds go last and are rebuilt with FeedItem.CREATOR.
        dest.writeTypedList(feeds);
    }

    public static final Creator<ChatAudioBean> CREATOR = new Creator<ChatAudioBean>() {
        @Override
        public ChatAudioBean createFromParcel(Parcel in) {
            return new ChatAudioBean(in);
        }

        @Override
        public ChatAudioBean[] newArray(int size) {
            return new ChatAudioBean[size];
        }
    };
}
