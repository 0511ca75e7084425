/*
 * Parcelable user record with two ids, a name, an avatar and an integer verified flag. It is
 * nested inside LinkMicInfo and copied through Parcels field by field.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkMicUser implements Parcelable {
    public String id;
    public String imid;
    public String name;
    public String avatar;
    public int verified;

    public LinkMicUser() {
    }

    /**
     * Only the exact value 1 counts as verified; 0, 2 or any other value gives false.
     */
    public boolean isVerified() {
        return verified == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then the int. The Parcel constructor reads the same sequence, so
        // both sides must change together.
        dest.writeString(this.id);
        dest.writeString(this.imid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.verified);
    }

    public LinkMicUser(Parcel in) {
        this.id = in.readString();
        this.imid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.verified = in.readInt();
    }

    public static final Creator<LinkMicUser> CREATOR = new Creator<LinkMicUser>() {
        @Override
        public LinkMicUser createFromParcel(Parcel source) {
            return new LinkMicUser(source);
        }

        @Override
        public LinkMicUser[] newArray(int size) {
            return new LinkMicUser[size];
        }
    };
}
