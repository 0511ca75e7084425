/*
 * Describes a contact who can be invited, with an invite code, an invite state, a verification
 * flag and an index letter. An instance can be copied field by field, converted to and from JSON
 * with Gson, passed between components as a Parcelable, and posted as an event through EventPoster
 * with send.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.event.EventMessage;
import com.mx.welvilor.event.EventPoster;

import com.google.gson.Gson;

public class InviteContactInfo implements EventMessage, Parcelable {

    public String userId;
    public String userName;
    public String userAvatar;
    public String inviteCode;
    public int inviteStatus;//0 不拉起邀请，1 拉起邀请
    public int verified;
    public String letter;

    /**
     * Only the value 1 counts as inviting, and 0 or any other value does not.
     */
    public boolean isInviting() {
        return (inviteStatus == 1);
    }

    /**
     * Only the value 1 counts as verified, so 0 or any other value reads as unverified.
     */
    public boolean isVerified() {
        return (verified == 1);
    }

    /**
     * Copies all seven fields one by one into a new instance, sharing the string references. Any
     * field added to the class must also be added here, or copies will silently drop it.
     */
    public InviteContactInfo copy() {
        InviteContactInfo inviteContactInfo = new InviteContactInfo();
        inviteContactInfo.userId = userId;
        inviteContactInfo.userName = userName;
        inviteContactInfo.userAvatar = userAvatar;
        inviteContactInfo.inviteCode = inviteCode;
        inviteContactInfo.inviteStatus = inviteStatus;
        inviteContactInfo.letter = letter;
        inviteContactInfo.verified = verified;
        return inviteContactInfo;
    }

    /**
     * Returns null when Gson throws on malformed text, and null or empty input also yields null
     * from Gson without an exception.
     */
    public static InviteContactInfo fromJson(String json) {
        try {
            Gson gson = new Gson();
            return InviteContactInfo.class.cast(gson.fromJson(json, InviteContactInfo.class));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public InviteContactInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeString(this.inviteCode);
        dest.writeInt(this.inviteStatus);
        dest.writeString(this.letter);
        dest.writeInt(this.verified);
    }

    public InviteContactInfo(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.inviteCode = in.readString();
        this.inviteStatus = in.readInt();
        this.letter = in.readString();
        this.verified = in.readInt();
    }

    public static final Parcelable.Creator<InviteContactInfo> CREATOR = new Parcelable.Creator<InviteContactInfo>() {
        @Override
        public InviteContactInfo createFromParcel(Parcel source) {
            return new InviteContactInfo(source);
        }

        @Override
        public InviteContactInfo[] newArray(int size) {
            return new InviteContactInfo[size];
        }
    };

    @Override
    public void send() {
        // Posts this object through EventPoster.
        EventPoster.post(this);
    }
}
