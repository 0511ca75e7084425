/*
 * Describes a web game entry and records when a play session started, so that JSON reports carry a
 * start time. Identity comes from id, name, url and orientation joined into one string, which both
 * equals and hashCode use, so image, userId and the times never affect equality. The start time is
 * captured lazily on the first call to getCurrentTime or toJson, and it survives a Parcel
 * transfer.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5Game implements Parcelable {

    public String id;
    public String name;
    public String image;
    public String url;

    public String orientation;
    public String userId;
    public long startTime;
    public long elapsedRealtime;

    /**
     * Null fields become the text "null", so id "7" with a null name yields "7:null:..." and still
     * compares consistently in equals and hashCode.
     */
    private String getUniqueId() {
        return id + ":" + name + ":" + url + ":" + orientation;
    }

    /**
     * Both clocks are set together, and only while either one is zero or negative, so once set,
     * later calls keep the first captured values.
     */
    private void resetTimeIfNeed() {
        if (startTime <= 0 || elapsedRealtime <= 0) {
            startTime = System.currentTimeMillis();
            elapsedRealtime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        H5Game h5Game = (H5Game) o;

        return TextUtils.equals(getUniqueId(), h5Game.getUniqueId());
    }

    public long getCurrentTime() {
        resetTimeIfNeed();
        // Adds the monotonic time passed since capture to the wall-clock start. For example, a
        // start of 1000000 ms plus 5000 ms elapsed gives 1005000, and a later change to the wall
        // clock does not shift the result.
        return SystemClock.elapsedRealtime() - elapsedRealtime + startTime;
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    public boolean isLandscape() {
        // Only the exact string "1" means landscape, and null or any other value reads as not
        // landscape.
        return "1".equals(orientation);
    }

    public String toJson() {
        resetTimeIfNeed();
        // A LinkedHashMap hands the keys to JSONObject in insertion order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("game_id", id);
        map.put("game_name", name);
        map.put("user_id", userId);
        map.put("start_time", startTime);
        return new JSONObject(map).toString();
    }

    public H5Game() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.orientation);
        dest.writeString(this.userId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.elapsedRealtime);
    }

    public H5Game(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.orientation = in.readString();
        this.userId = in.readString();
        this.startTime = in.readLong();
        this.elapsedRealtime = in.readLong();
    }

    public static final Parcelable.Creator<H5Game> CREATOR = new Parcelable.Creator<H5Game>() {
        @Override
        public H5Game createFromParcel(Parcel source) {
            return new H5Game(source);
        }

        @Override
        public H5Game[] newArray(int size) {
            return new H5Game[size];
        }
    };
}
