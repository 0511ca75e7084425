/*
 * Holds one audio track that Gson fills from JSON and that Android passes between components as a
 * Parcelable. equals and hashCode use only id, while sameAs looks only at the favourite value, so
 * two beans with the same id but different favourite states are equal yet not the same. Reading
 * from and writing to a parcel share one fixed field order, and the copy constructor copies every
 * field the parcel carries.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.utils.DiffItem;

public class AudioBean implements Parcelable, DiffItem {
    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
    /**
     * These are the values stored in favourite, and only 1 counts as a favourite.
     */
    private static final int INT_UN_FAVOURITE = 0;
    private static final int INT_FAVOURITE = 1;

    public String id;
    public String type;
    public String name;
    public String artist;
    public String duration;
    public String img;
    public String url;

    public boolean playing;

    /**
     * Gson fills this from the is_favourite key, and any value other than 1 reads as not
     * favourite.
     */
    @SerializedName("is_favourite")
    public int favourite = 0;

    public boolean favourite() {
        return favourite == INT_FAVOURITE;
    }

    public AudioBean() {
    }

    public boolean equals(Object o) {
        // Two null ids are treated as equal.
        return o instanceof AudioBean
                && (id == null ? ((AudioBean) o).id == null : id.equals(((AudioBean) o).id));
    }

    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Reads in the exact order that writeToParcel writes, so a new field must go at the same
     * position in both methods.
     */
    public AudioBean(Parcel in) {
        type = in.readString();
        id = in.readString();
        name = in.readString();
        img = in.readString();
        url = in.readString();
        artist = in.readString();
        duration = in.readString();
        favourite = in.readInt();
        playing = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(artist);
        dest.writeString(duration);
        dest.writeInt(favourite);
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean sameAs(Object o) {
        // Compares only favourite: beans with favourite 1 and 0 differ even when their ids are
        // equal.
        return o instanceof AudioBean && ((AudioBean) o).favourite == favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite ? INT_FAVOURITE : INT_UN_FAVOURITE;
    }

    public void nextFavourite() {
        // Toggles the flag: 1 becomes 0, and any other value, such as 0, becomes 1.
        this.favourite = (favourite() ? INT_UN_FAVOURITE : INT_FAVOURITE);
    }

    /**
     * Copies field references, so the strings are shared with the source bean.
     */
    public AudioBean(AudioBean audioBean) {
        this.type = audioBean.type;
        this.id = audioBean.id;
        this.name = audioBean.name;
        this.img = audioBean.img;
        this.url = audioBean.url;
        this.artist = audioBean.artist;
        this.duration = audioBean.duration;
        this.favourite = audioBean.favourite;
        this.playing = audioBean.playing;
    }
}
