/*
 * Bundles a PublisherBean with a list of feed items and parcels both, bean first, then feeds.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatPublisherBean implements Parcelable {

    public PublisherBean publisherBean;
    public List<FeedItem> feeds;

    public ChatPublisherBean(PublisherBean publisherBean, List<FeedItem> feeds) {
        this.publisherBean = publisherBean;
        this.feeds = feeds;
    }

    public ChatPublisherBean(Parcel in) {
        // Uses PublisherBean's class loader so readParcelable can locate the bean class recorded
        // by writeParcelable.
        publisherBean = in.readParcelable(PublisherBean.class.getClassLoader());
        feeds = in.createTypedArrayList(FeedItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(publisherBean, flags);
        // writeTypedList pairs with createTypedArrayList(FeedItem.CREATOR) in the Parcel
        // constructor; changing one side alone breaks restores.
        dest.writeTypedList(feeds);
    }

    public static final Creator<ChatPublisherBean> CREATOR = new Creator<ChatPublisherBean>() {
        @Override
        public ChatPublisherBean createFromParcel(Parcel in) {
            return new ChatPublisherBean(in);
        }

        @Override
        public ChatPublisherBean[] newArray(int size) {
            return new ChatPublisherBean[size];
        }
    };
}
