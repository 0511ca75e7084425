/*
 * Holds a message's extra details: ids, an image, content, reply markers, a user count and a list
 * of users, filled from JSON or a Parcel. The reply helpers read the two string markers, level and
 * isReply. The user list travels as a typed list and is rebuilt with MessageExtraUser.CREATOR.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageExtra implements Parcelable, Serializable {

    public static final Creator<MessageExtra> CREATOR = new Creator<MessageExtra>() {
        @Override
        public MessageExtra createFromParcel(Parcel in) {
            return new MessageExtra(in);
        }

        @Override
        public MessageExtra[] newArray(int size) {
            return new MessageExtra[size];
        }
    };

    public String vid;

    @SerializedName(value = "vid_img")
    public String image;

    public String cid;
    public String content;

    /**
     * "2" reply
     */
    public String level;

    public String isReply;

    @SerializedName(value = "user_count")
    public int userCount;

    @SerializedName(value = "user_info")
    public List<MessageExtraUser> users;

    public MessageExtra() {
    }

    /**
     * True when level is "2" or isReply is "1". For example, level "2" with isReply null gives
     * true here but false from showReplyInMessage().
     */
    public boolean isReplyComment() {
        return TextUtils.equals(level, "2") || TextUtils.equals(isReply, "1");
    }

    /**
     * Looks only at isReply, so level alone never makes it true.
     */
    public boolean showReplyInMessage() {
        return TextUtils.equals(isReply, "1");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vid);
        parcel.writeString(image);
        parcel.writeString(cid);
        parcel.writeString(content);
        parcel.writeString(level);
        parcel.writeString(isReply);
        parcel.writeInt(userCount);
        // A null list is written as a marker and read back as null by createTypedArrayList.
        parcel.writeTypedList(users);
    }

    /**
     * Reads the fields in write order; users must come last to match writeTypedList.
     */
    public MessageExtra(Parcel parcel) {
        vid = parcel.readString();
        image = parcel.readString();
        cid = parcel.readString();
        content = parcel.readString();
        level = parcel.readString();
        isReply = parcel.readString();
        userCount = parcel.readInt();
        users = parcel.createTypedArrayList(MessageExtraUser.CREATOR);
    }
}
