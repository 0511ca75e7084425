/*
 * Holds one page of a feed response: a cursor string for the next page, a total count, header
 * image and text, follow-prompt fields, the feed items, a city and a pinned-item count. It moves
 * between Android components as a Parcelable: base class state goes first, then these fields in
 * one fixed order that the Parcel constructor reads back.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedList extends BaseBean {

    public String next;
    public long total;
    public String image;
    public String description;
    public String followTitle;
    public String followSubTitle;
    public int followSuggest;
    public ArrayList<FeedItem> feeds;
    public String city;
    /**
     * The no-argument constructor leaves this at 3, and parcel reading overwrites it with whatever
     * value was written.
     */
    public int pinTopNum = 3;

    public FeedList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must come first because the Parcel constructor calls super(in) before
        // reading its own fields, so a reorder on one side needs the same reorder on the other.
        super.writeToParcel(dest, flags);
        dest.writeString(this.next);
        dest.writeLong(this.total);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.followTitle);
        dest.writeString(this.followSubTitle);
        dest.writeInt(this.followSuggest);
        dest.writeTypedList(this.feeds);
        dest.writeString(this.city);
        dest.writeInt(this.pinTopNum);
    }

    public FeedList(Parcel in) {
        super(in);
        this.next = in.readString();
        this.total = in.readLong();
        this.image = in.readString();
        this.description = in.readString();
        this.followTitle = in.readString();
        this.followSubTitle = in.readString();
        this.followSuggest = in.readInt();
        // Each item is rebuilt with FeedItem.CREATOR to match writeTypedList above, and a null
        // list written there reads back as null.
        this.feeds = in.createTypedArrayList(FeedItem.CREATOR);
        this.city = in.readString();
        this.pinTopNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeedList> CREATOR = new Parcelable.Creator<FeedList>() {
        @Override
        public FeedList createFromParcel(Parcel source) {
            return new FeedList(source);
        }

        @Override
        public FeedList[] newArray(int size) {
            return new FeedList[size];
        }
    };
}
