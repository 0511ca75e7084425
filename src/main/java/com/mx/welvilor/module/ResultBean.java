/*
 * Holds one status string and parcels it as a single string. The four constants give two pairs of
 * status values, one textual and one numeric.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultBean implements Parcelable {

    public static final String RESULT_OK = "ok";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_1 = "1";
    public static final String RESULT_0 = "0";
    /**
     * Nothing here checks status against the constants, so any string, including null, goes
     * through the parcel unchanged.
     */
    public String status;

    //for Parcelable**********************************************
    public ResultBean(Parcel in) {
        status = in.readString();
    }

    public static final Parcelable.Creator<ResultBean> CREATOR = new Parcelable.Creator<ResultBean>() {
        @Override
        public ResultBean createFromParcel(Parcel in) {
            return new ResultBean(in);
        }

        @Override
        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }
}
