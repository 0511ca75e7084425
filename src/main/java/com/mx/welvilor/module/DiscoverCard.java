/*
 * Holds one discover card that extends BaseBean and is filled from JSON or passed between Android
 * components as a Parcelable. Its type, inherited from BaseBean, decides which list carries the
 * content, either feeds, rooms or creators. isSupportedType and isFeedType classify that type
 * string.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.model.SuggestContactBean;

import java.util.ArrayList;

public class DiscoverCard extends BaseBean {
    //card next
    public String next;
    //card total item num
    public long total;

    public String image;
    public String description;
    public String subtitle;

    public CardAttach attach;
    //是否显示关闭按钮
    public int isCloseShow;
    //是否有更多item
    public int hasMore;

    /**
     * Read from the JSON key usersig; appId below is read from appid.
     */
    @SerializedName("usersig")
    public String userSig;
    @SerializedName("appid")
    public long appId;

    //用于 类型为:feed（Hashtag、effect、sound）
    public ArrayList<FeedItem> feeds;
    //用于 类型为:live
    public ArrayList<LiveRoom> rooms;
    //用于 类型为:c_creatorlist
    public ArrayList<SuggestContactBean> creators;
    public String requestId;

    /**
     * True for exactly five type strings; any other type, including null, gives false.
     */
    public boolean isSupportedType() {
        return "c_hashtag".equals(type)                 //feed列表
                || "c_livelist".equals(type)         //房间列表
                || "c_creatorlist".equals(type)            //用户列表
                || "c_sound".equals(type)
                || "c_effect".equals(type);
    }

    /**
     * A subset of the supported types: the three types whose content sits in feeds.
     */
    public boolean isFeedType() {
        return "c_hashtag".equals(type)
                || "c_effect".equals(type)
                || "c_sound".equals(type);
    }

    public DiscoverCard() {

    }

    /**
     * BaseBean's fields are written first and the Parcel constructor reads them first through
     * super(in). Every field then follows in one fixed order that the constructor must repeat
     * exactly, or all later values are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.next);
        dest.writeLong(this.total);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.attach, flags);
        dest.writeInt(this.isCloseShow);
        dest.writeInt(this.hasMore);
        dest.writeString(this.userSig);
        dest.writeLong(this.appId);
        dest.writeTypedList(this.feeds);
        dest.writeTypedList(this.rooms);
        dest.writeTypedList(this.creators);
        dest.writeString(this.requestId);
    }

    public DiscoverCard(Parcel in) {
        super(in);
        this.next = in.readString();
        this.total = in.readLong();
        this.image = in.readString();
        this.description = in.readString();
        this.subtitle = in.readString();
        this.attach = in.readParcelable(CardAttach.class.getClassLoader());
        this.isCloseShow = in.readInt();
        this.hasMore = in.readInt();
        this.userSig = in.readString();
        this.appId = in.readLong();
        // A list written as null comes back as null here, not as an empty list.
        this.feeds = in.createTypedArrayList(FeedItem.CREATOR);
        this.rooms = in.createTypedArrayList(LiveRoom.CREATOR);
        this.creators = in.createTypedArrayList(SuggestContactBean.CREATOR);
        this.requestId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiscoverCard> CREATOR = new Parcelable.Creator<DiscoverCard>() {
        @Override
        public DiscoverCard createFromParcel(Parcel source) {
            return new DiscoverCard(source);
        }

        @Override
        public DiscoverCard[] newArray(int size) {
            return new DiscoverCard[size];
        }
    };
}
