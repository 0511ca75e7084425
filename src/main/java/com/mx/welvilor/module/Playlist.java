/*
 * Playlist entry with an image, a poster url and poster candidates on top of the base bean,
 * identified by id alone. equals and hashCode both use only id, and sameAs from DiffItem reuses
 * equals. Two playlists with the same id therefore count as the same even when their other fields
 * differ.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.utils.DiffItem;

import java.io.Serializable;
import java.util.List;

public class Playlist extends BaseBean implements Serializable, DiffItem {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to read back.
     */
    private static final long serialVersionUID = 1911303247834274190L;

    public String img;
    public String poster;
    public List<PosterInfo> posterList;

    public Playlist() {
    }

    @Override
    public boolean equals(Object obj) {
        // Two null ids are treated as equal.
        return (obj instanceof Playlist)
                && (id == null ? ((Playlist) obj).id == null : id.equals(((Playlist) obj).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean sameAs(Object item) {
        return equals(item);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first, then img, poster and the typed poster list, and the Parcel
        // constructor reads them in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.img);
        dest.writeString(this.poster);
        dest.writeTypedList(this.posterList);
    }

    public Playlist(Parcel in) {
        super(in);
        this.img = in.readString();
        this.poster = in.readString();
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
