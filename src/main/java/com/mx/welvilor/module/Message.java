/*
 * Represents one message, filled from JSON or a Parcel, and also Serializable. Identity is the
 * msgId alone: equals and hashCode use only it. sameAs also requires equal status and matching
 * publisher verified, follow and fan states. The TYPE_ constants are string codes to compare
 * against type, and unread() treats status 0 as unread.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.utils.DiffItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Parcelable, Serializable, DiffItem {

    public static final String TYPE_LIKE = "17001";
    public static final String TYPE_DOWNLOAD = "17002";
    public static final String TYPE_FOLLOW = "17003";
    public static final String TYPE_COMMENT = "17004";
    public static final String TYPE_COMMENT_LIKE = "17005";
    public static final String TYPE_SYSTEM = "17006";
    public static final String TYPE_FOLLOW_REQUEST = "17007";
    public static final String TYPE_COMMENT_MENTION = "17008";
    public static final String TYPE_VIDEO_MENTION = "17009";

    /**
     * Rebuilds messages through the Parcel constructor.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String type;

    @SerializedName(value = "msgid")
    public String msgId;

    /**
     * 0: 未读
     */
    public int status;

    @SerializedName(value = "time_send")
    public long timeSend;

    @SerializedName(value = "individual")
    public MessageExtra extra;

    public PublisherBean publisher;

    public String title;
    public String desc;
    public String img;
    public String icon;

    @SerializedName(value = "deep_link")
    public CommonResource deepLink;

    /**
     * Reads the fields in the order writeToParcel writes them; each nested object uses its own
     * class's loader.
     */
    public Message(Parcel in) {
        type = in.readString();
        msgId = in.readString();
        status = in.readInt();
        timeSend = in.readLong();
        extra = in.readParcelable(MessageExtra.class.getClassLoader());
        publisher = in.readParcelable(PublisherBean.class.getClassLoader());
        title = in.readString();
        desc = in.readString();
        img = in.readString();
        icon = in.readString();
        deepLink = in.readParcelable(CommonResource.class.getClassLoader());
    }

    public Message() {
    }

    /**
     * Two messages are equal when their msgIds match, including when both are null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message && TextUtils.equals(msgId, ((Message) obj).msgId);
    }

    /**
     * Calls msgId.hashCode(), so msgId must be non-null whenever the message is hashed.
     */
    @Override
    public int hashCode() {
        return msgId.hashCode();
    }

    /**
     * True only when equals holds, statuses match and both publishers exist with equal verified,
     * followState and fanState. For example, the same msgId with status 0 on one side and 1 on the
     * other gives false, and a missing publisher on either side also gives false.
     */
    @Override
    public boolean sameAs(Object obj) {
        boolean same = equals(obj);
        if (same) {
            Message other = (Message) obj;
            boolean sameUserState = false;
            if (publisher != null && other.publisher != null) {
                sameUserState = publisher.verified == other.publisher.verified
                    && publisher.followState == other.publisher.followState
                    && publisher.fanState == other.publisher.fanState;
            }
            same = status == other.status && sameUserState;
        }
        return same;
    }

    /**
     * Status 0 counts as unread; any other value counts as read.
     */
    public boolean unread() {
        return status == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested objects are written with the same flags; the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(msgId);
        parcel.writeInt(status);
        parcel.writeLong(timeSend);
        parcel.writeParcelable(extra, i);
        parcel.writeParcelable(publisher, i);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(img);
        parcel.writeString(icon);
        parcel.writeParcelable(deepLink, i);
    }
}
