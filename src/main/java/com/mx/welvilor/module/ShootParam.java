/*
 * Holds what a shoot starts from: effect, audio, hashtag and video ids, a download URL, a locked
 * int and a live flag. Each isValid check tests one id for being non-empty. isNotValid is true
 * only when all four id checks fail. writeToParcel and the Parcel constructor keep the same field
 * order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ShootParam implements Parcelable {

    public String effectId;
    public String audioId;
    public String hashTagId;
    public String videoId;
    public String downloadVideoUrl;
    public int locked;
    public boolean live;

    public boolean isNotValid(){
        // With only audioId set, isValidAudioId is true, so this returns false. downloadVideoUrl
        // plays no part in this check.
        return !isValidEffect()
                && !isValidHashTag()
                && !isValidAudioId()
                && !isValidVideoId();
    }

    public boolean isValidEffect(){
        return !TextUtils.isEmpty(effectId);
    }
    public boolean isValidHashTag(){
        return !TextUtils.isEmpty(hashTagId);
    }
    public boolean isValidAudioId(){
        return !TextUtils.isEmpty(audioId);
    }
    public boolean isValidVideoId(){
        return !TextUtils.isEmpty(videoId);
    }
    /**
     * Stricter than isValidVideoId because it also needs downloadVideoUrl. A videoId alone passes
     * isValidVideoId but fails here.
     */
    public boolean isValidVideo(){
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(downloadVideoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effectId);
        dest.writeString(this.audioId);
        dest.writeString(this.hashTagId);
        dest.writeString(this.videoId);
        dest.writeString(this.downloadVideoUrl);
        dest.writeInt(this.locked);
        // The boolean is written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.live?1:0);
    }

    public ShootParam() {
    }

    public ShootParam(Parcel in) {
        this.effectId = in.readString();
        this.audioId = in.readString();
        this.hashTagId = in.readString();
        this.videoId = in.readString();
        this.downloadVideoUrl = in.readString();
        this.locked = in.readInt();
        this.live = in.readInt() == 1;
    }

    public static final Parcelable.Creator<ShootParam> CREATOR = new Parcelable.Creator<ShootParam>() {
        @Override
        public ShootParam createFromParcel(Parcel source) {
            return new ShootParam(source);
        }

        @Override
        public ShootParam[] newArray(int size) {
            return new ShootParam[size];
        }
    };
}
