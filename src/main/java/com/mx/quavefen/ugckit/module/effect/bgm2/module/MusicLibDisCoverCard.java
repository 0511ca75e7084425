/*
 * Models one discover card that carries songs, playlists and text fields. It can be written to and
 * read from a Parcel on top of BaseBean's own fields.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.AudioBean;
import com.mx.welvilor.module.BaseBean;
import com.mx.welvilor.module.Playlist;

import java.util.ArrayList;

public class MusicLibDisCoverCard extends BaseBean {
    public static final Parcelable.Creator<MusicLibDisCoverCard> CREATOR = new Parcelable.Creator<MusicLibDisCoverCard>() {
        public MusicLibDisCoverCard createFromParcel(Parcel in) {
            return new MusicLibDisCoverCard(in);
        }

        public MusicLibDisCoverCard[] newArray(int size) {
            return new MusicLibDisCoverCard[size];
        }
    };
    public String description;
    public int hasMore;
    public String image;
    public ArrayList<AudioBean> list;
    public String next;
    public ArrayList<Playlist> playlist;
    public String subtitle;

    public MusicLibDisCoverCard() {
    }

    /**
     * Only the types "c_music" and "c_playlist" count as supported; a null type gives false
     * because equals is called on the literals.
     */
    public boolean isSupportedType() {
        return "c_music".equals(this.type) || "c_playlist".equals(this.type);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: BaseBean's fields first, then
     * next, image, description, subtitle, hasMore, list and playlist. Changing one side alone
     * mixes the fields up on read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.next);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.subtitle);
        dest.writeInt(this.hasMore);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.playlist);
    }

    public MusicLibDisCoverCard(Parcel parcel) {
        super(parcel);
        this.next = parcel.readString();
        this.image = parcel.readString();
        this.description = parcel.readString();
        this.subtitle = parcel.readString();
        this.hasMore = parcel.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.list = parcel.createTypedArrayList(AudioBean.CREATOR);
        this.playlist = parcel.createTypedArrayList(Playlist.CREATOR);
    }
}
