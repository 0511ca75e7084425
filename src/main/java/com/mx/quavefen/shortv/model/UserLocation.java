/*
 * Keeps a place as text fields that parcel in a fixed order. Setters turn double coordinates into
 * strings, and resetCity can set them straight from strings. coordinate() joins the two only when
 * both are known, and resetCity replaces the whole place when a city is picked.
 */
package com.mx.quavefen.shortv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A place the user is at or picked: its address and coordinates (kept as text, empty when unknown). */
public class UserLocation implements Parcelable {
    public String address;
    public String subAddress;
    /** 1 when this place is the default city rather than one the user is at or chose. */
    public int defaultCity;
    /**
     * Starts empty, so coordinate() returns "" until both values are set.
     */
    private String latitude = "";
    private String longitude = "";

    public UserLocation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a change to one must be matched in the
     * other.
     */
    protected UserLocation(Parcel in) {
        address = in.readString();
        subAddress = in.readString();
        defaultCity = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        // String.valueOf keeps the double's full text, for example 31.5 becomes "31.5", with no
        // rounding.
        this.latitude = String.valueOf(latitude);
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = String.valueOf(longitude);
    }

    /** "latitude,longitude", or "" when either is unknown. */
    public String coordinate() {
        // For example, latitude "31.5" and longitude "120.2" give "31.5,120.2".
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return "";
        return latitude + "," + longitude;
    }

    /** Moves this place to a picked city; [defaultCity] marks it as the default city. */
    public void resetCity(String city, String lat, String lng, boolean defaultCity) {
        // subAddress is cleared so an earlier place's detail does not stay with the new city. Null
        // coordinates become empty, so coordinate() reports them as unknown.
        this.address = city;
        this.subAddress = null;
        this.latitude = lat == null ? "" : lat;
        this.longitude = lng == null ? "" : lng;
        this.defaultCity = defaultCity ? 1 : 0;
    }

    public boolean cityEquals(String city) {
        // An exact, case-sensitive match; a null address never matches.
        return address != null && address.equals(city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(subAddress);
        dest.writeInt(defaultCity);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Creator<UserLocation> CREATOR = new Creator<UserLocation>() {
        @Override
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        @Override
        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };
}
