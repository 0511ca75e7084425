/*
 * Parcelable model of a feed card: a page of FeedItem entries with a next cursor, a total count,
 * an image, two texts, an attachment and a request id. writeToParcel and the Parcel constructor
 * must handle the fields in the same order after the BaseBean part. If the order differs, every
 * later field is read from the wrong position.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedCard extends BaseBean {
    public String next;
    public long total;
    public String image;
    public String description;
    public String subtitle;
    public CardAttach attach;
    public ArrayList<FeedItem> feeds;
    public String requestId;

    public FeedCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.next);
        dest.writeLong(this.total);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.attach, flags);
        dest.writeTypedList(this.feeds);
        dest.writeString(this.requestId);
    }

    protected FeedCard(Parcel in) {
        super(in);
        this.next = in.readString();
        this.total = in.readLong();
        this.image = in.readString();
        this.description = in.readString();
        this.subtitle = in.readString();
        // The attachment is read with CardAttach's class loader so the nested Parcelable can be
        // recreated.
        this.attach = in.readParcelable(CardAttach.class.getClassLoader());
        // Paired with writeTypedList: a null list written there comes back as null.
        this.feeds = in.createTypedArrayList(FeedItem.CREATOR);
        this.requestId = in.readString();
    }

    public static final Parcelable.Creator<FeedCard> CREATOR = new Parcelable.Creator<FeedCard>() {
        @Override
        public FeedCard createFromParcel(Parcel source) {
            return new FeedCard(source);
        }

        @Override
        public FeedCard[] newArray(int size) {
            return new FeedCard[size];
        }
    };
}
