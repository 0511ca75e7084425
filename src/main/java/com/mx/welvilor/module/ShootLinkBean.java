/*
 * Describes a shoot link: up to three target ids for a track, an effect or a duet video, plus
 * button text, button color and a locked int. hasId reports whether any target id is set. All six
 * fields are parcelled and read back in one fixed order, with locked written last as an int.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ShootLinkBean implements Parcelable {
    public String shootTrackId;
    public String shootEffectId;
    public String shootDuetVideoId;
    public String shootBtnText;
    public String shootBtnColor;
    public int locked;

    public boolean hasId(){
        // True when at least one of the three ids is non-empty, and null and empty strings both
        // count as missing. With only shootEffectId set it returns true, and with all three null
        // it returns false.
        return !TextUtils.isEmpty(shootTrackId)
                || !TextUtils.isEmpty(shootEffectId)
                || !TextUtils.isEmpty(shootDuetVideoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shootTrackId);
        dest.writeString(this.shootEffectId);
        dest.writeString(this.shootDuetVideoId);
        dest.writeString(this.shootBtnText);
        dest.writeString(this.shootBtnColor);
        dest.writeInt(this.locked);
    }

    public ShootLinkBean() {
    }

    public ShootLinkBean(Parcel in) {
        this.shootTrackId = in.readString();
        this.shootEffectId = in.readString();
        this.shootDuetVideoId = in.readString();
        this.shootBtnText = in.readString();
        this.shootBtnColor = in.readString();
        this.locked = in.readInt();
    }

    public static final Parcelable.Creator<ShootLinkBean> CREATOR = new Parcelable.Creator<ShootLinkBean>() {
        @Override
        public ShootLinkBean createFromParcel(Parcel source) {
            return new ShootLinkBean(source);
        }

        @Override
        public ShootLinkBean[] newArray(int size) {
            return new ShootLinkBean[size];
        }
    };

}
