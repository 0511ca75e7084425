/*
 * Carries the paging and tracking fields of a search result, including the section fields read
 * from the section_attach and section_id keys. All eight fields go through a parcel in one fixed
 * order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseSearchBean implements Parcelable {

    public String next;
    public String flowFlag;
    public String mostCount;
    public String query;
    public String queryId;
    public int rank;

    @SerializedName("section_attach")
    public String sectionAttach;

    @SerializedName("section_id")
    public String sectionId;

    public BaseSearchBean() {}

    /**
     * rank is read as an int between string reads, so the order must stay in step with
     * writeToParcel.
     */
    public BaseSearchBean(Parcel in) {
        next = in.readString();
        flowFlag = in.readString();
        mostCount = in.readString();
        query = in.readString();
        queryId = in.readString();
        rank = in.readInt();
        sectionAttach = in.readString();
        sectionId = in.readString();
    }

    public int getMostCount() {
        // Returns -1 for a null or empty mostCount, and "12" gives 12. Text that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(mostCount) ? -1 : Integer.parseInt(mostCount);
    }

    public static final Creator<BaseSearchBean> CREATOR = new Creator<BaseSearchBean>() {
        @Override
        public BaseSearchBean createFromParcel(Parcel in) {
            return new BaseSearchBean(in);
        }

        @Override
        public BaseSearchBean[] newArray(int size) {
            return new BaseSearchBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(next);
        dest.writeString(flowFlag);
        dest.writeString(mostCount);
        dest.writeString(query);
        dest.writeString(queryId);
        dest.writeInt(rank);
        dest.writeString(sectionAttach);
        dest.writeString(sectionId);
    }
}
