/*
 * Holds an effect's id, name, image, url and three integer flags, passable as a Parcelable.
 * onClick defaults to 1, and needUpgrade is true only when it equals 2.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DESC: 特效实体
 */

public class EffectBean implements Parcelable {
    public String id;
    public String name;
    public String image;
    public String url;
    public int isDisplay;
    public int isFavorites;
    public int onClick=1;

    /**
     * Leaves isDisplay and isFavorites at 0 and onClick at 1.
     */
    public EffectBean(String id, String name, String image, String url) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.url = url;
    }

    //需要升级版本
    public boolean needUpgrade() {
        return onClick == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these seven values in the same order, so any new field must
        // be added to both.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeInt(this.isDisplay);
        dest.writeInt(this.isFavorites);
        dest.writeInt(this.onClick);
    }

    public EffectBean() {
    }

    public EffectBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.isDisplay = in.readInt();
        this.isFavorites = in.readInt();
        this.onClick = in.readInt();
    }

    public static final Parcelable.Creator<EffectBean> CREATOR = new Parcelable.Creator<EffectBean>() {
        @Override
        public EffectBean createFromParcel(Parcel source) {
            return new EffectBean(source);
        }

        @Override
        public EffectBean[] newArray(int size) {
            return new EffectBean[size];
        }
    };
}
