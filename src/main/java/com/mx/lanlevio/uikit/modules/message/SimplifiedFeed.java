/*
 * Carries a feed's id and avatar strings as a Parcelable, so it can travel in Intents and Bundles;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplifiedFeed implements Parcelable {
    public String id;
    public String avatar;

    public static final Creator<SimplifiedFeed> CREATOR = new Creator<SimplifiedFeed>() {
        @Override
        public SimplifiedFeed createFromParcel(Parcel in) {
            return new SimplifiedFeed(in);
        }

        @Override
        public SimplifiedFeed[] newArray(int size) {
            return new SimplifiedFeed[size];
        }
    };

    public SimplifiedFeed() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatar);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, id then avatar; a null written
     * for either field comes back as null.
     */
    public SimplifiedFeed(Parcel in) {
        this.id = in.readString();
        this.avatar = in.readString();
    }
}
