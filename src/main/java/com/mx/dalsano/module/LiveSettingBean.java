/*
 * Wraps one nullable Long setting and passes it through Parcels with writeValue and readValue.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveSettingBean implements Parcelable {
    public Long liveConfig;

    public LiveSettingBean(Parcel in) {
        // readValue returns the boxed value that writeValue stored, or null. The cast to Long
        // holds as long as the Parcel was written by writeToParcel below.
        liveConfig = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue carries a null liveConfig through as null.
        dest.writeValue(liveConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveSettingBean> CREATOR = new Creator<LiveSettingBean>() {
        @Override
        public LiveSettingBean createFromParcel(Parcel in) {
            return new LiveSettingBean(in);
        }

        @Override
        public LiveSettingBean[] newArray(int size) {
            return new LiveSettingBean[size];
        }
    };
}
