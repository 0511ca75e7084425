/*
 * An immutable triple of id, name and type. It can pass through a Parcel and compares by value, so
 * equal steps match in sets and maps.
 */
package com.mx.welvilor.fromstack;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One step of the analytics breadcrumb trail that {@link FromStack} keeps: the page or item the
 * user came from (id, name, type). Written for the callers of FromStack; the original was missing.
 */
public class From implements Parcelable {

    public final String id;
    public final String name;
    public final String type;

    public From(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them; changing either order swaps
     * the fields.
     */
    public From(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
    }

    /**
     * Uses the name for all three fields, so create("me") equals new From("me", "me", "me").
     */
    public static From create(String name) {
        return new From(name, name, name);
    }

    public static From create(String id, String name, String type) {
        return new From(id, name, type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof From)) {
            return false;
        }
        From other = (From) o;
        // TextUtils.equals treats two nulls as equal, so Froms with null in the same fields are
        // equal.
        return TextUtils.equals(id, other.id) && TextUtils.equals(name, other.name)
                && TextUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        // Joins the fields with slashes, so create("me") hashes "me/me/me". A null field becomes
        // "null", which still gives equal objects equal hashes.
        return (id + "/" + name + "/" + type).hashCode();
    }

    public static final Creator<From> CREATOR = new Creator<From>() {
        public From createFromParcel(Parcel source) {
            return new From(source);
        }

        public From[] newArray(int size) {
            return new From[size];
        }
    };
}
