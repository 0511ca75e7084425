/*
 * Holds an inviter's id, name, avatar and invite code, plus a first-launch flag. Like the contact
 * variant, it offers a field-by-field copy, Gson JSON conversion, a Parcelable round trip, and
 * posting as an event with send.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.event.EventMessage;
import com.mx.welvilor.event.EventPoster;

import com.google.gson.Gson;

public class InviteInfo implements EventMessage, Parcelable {

    public String userId;
    public String userName;
    public String userAvatar;
    public String inviteCode;

    public boolean firstLaunch;

    /**
     * Copies each of the five fields, so any field added to the class must be added here too, or
     * copies will lose it.
     */
    public InviteInfo copy() {
        InviteInfo inviteInfo = new InviteInfo();
        inviteInfo.userId = userId;
        inviteInfo.userName = userName;
        inviteInfo.userAvatar = userAvatar;
        inviteInfo.inviteCode = inviteCode;
        inviteInfo.firstLaunch = firstLaunch;
        return inviteInfo;
    }

    /**
     * Returns null when Gson throws on malformed text, and null or empty input also gives null.
     */
    public static InviteInfo fromJson(String json) {
        try {
            Gson gson = new Gson();
            return InviteInfo.class.cast(gson.fromJson(json, InviteInfo.class));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public InviteInfo() {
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
        // The flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.firstLaunch ? (byte) 1 : (byte) 0);
    }

    public InviteInfo(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.inviteCode = in.readString();
        this.firstLaunch = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InviteInfo> CREATOR = new Parcelable.Creator<InviteInfo>() {
        @Override
        public InviteInfo createFromParcel(Parcel source) {
            return new InviteInfo(source);
        }

        @Override
        public InviteInfo[] newArray(int size) {
            return new InviteInfo[size];
        }
    };

    @Override
    public void send() {
        // Posts this object through EventPoster.
        EventPoster.post(this);
    }
}
