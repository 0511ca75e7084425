/*
 * Same shape as the audio holder but built around an EffectBean: a long total, the effect bean and
 * its feed items, parcelled in that order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatEffectBean implements Parcelable {

    public long total;
    public EffectBean effectBean;
    public List<FeedItem> feeds;

    public ChatEffectBean(long total, EffectBean effectBean, List<FeedItem> feeds) {
        this.total = total;
        this.effectBean = effectBean;
        this.feeds = feeds;
    }

    public ChatEffectBean(Parcel in) {
        total = in.readLong();
        // Passing EffectBean's class loader lets readParcelable resolve the class that
        // writeParcelable recorded when writing.
        effectBean = in.readParcelable(EffectBean.class.getClassLoader());
        feeds = in.createTypedArrayList(FeedItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order total, effectBean, feeds must match the Parcel constructor exactly, or
        // reads land on the wrong values.
        dest.writeLong(total);
        dest.writeParcelable(effectBean, flags);
        dest.writeTypedList(feeds);
    }

    public static final Creator<ChatEffectBean> CREATOR = new Creator<ChatEffectBean>() {
        @Override
        public ChatEffectBean createFromParcel(Parcel in) {
            return new ChatEffectBean(in);
        }

        @Override
        public ChatEffectBean[] newArray(int size) {
            return new ChatEffectBean[size];
        }
    };
}
