/*
 * Holds a video's id (a base bean field), its publisher's id, name, avatar and takaId, and a list
 * of poster infos, and writes them to and rebuilds them from a Parcel.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.module.BaseBean;
import com.mx.welvilor.module.PosterInfo;

import java.util.List;

public class CustomDataVideo extends BaseBean {

    public String publisherId;
    public String publisherName;
    public String publisherAvatar;
    public String publisherTakaId;
    public List<PosterInfo> posterList;

    /**
     * Leaves every field declared here null, so the caller must assign them afterwards.
     */
    public CustomDataVideo() {
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields go first, then four publisher strings and the poster list. The Parcel
        // constructor reads in exactly this order, and because the four strings share a type, a
        // mismatch would swap values silently instead of failing.
        super.writeToParcel(dest, flags);
        dest.writeString(this.publisherId);
        dest.writeString(this.publisherName);
        dest.writeString(this.publisherAvatar);
        dest.writeString(this.publisherTakaId);
        dest.writeTypedList(this.posterList);
    }

    /**
     * Of the base bean's fields, only id is assigned here.
     */
    public CustomDataVideo(final String id, final String publisherId, final String publisherName,
                           final String publisherAvatar, final String publisherTakaId,
                           final List<PosterInfo> posterList) {
        this.id = id;
        this.publisherId = publisherId;
        this.publisherName = publisherName;
        this.publisherAvatar = publisherAvatar;
        this.publisherTakaId = publisherTakaId;
        this.posterList = posterList;
    }

    public CustomDataVideo(final Parcel in) {
        super(in);
        this.publisherId = in.readString();
        this.publisherName = in.readString();
        this.publisherAvatar = in.readString();
        this.publisherTakaId = in.readString();
        // Rebuilds each element with PosterInfo.CREATOR, and returns null if the list was null
        // when written.
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomDataVideo> CREATOR = new Parcelable.Creator<CustomDataVideo>() {
        @Override
        public CustomDataVideo createFromParcel(final Parcel source) {
            return new CustomDataVideo(source);
        }

        @Override
        public CustomDataVideo[] newArray(final int size) {
            return new CustomDataVideo[size];
        }
    };
}
