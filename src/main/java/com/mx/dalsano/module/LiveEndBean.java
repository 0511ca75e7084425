/*
 * Summary of a finished live session: start and end times plus view, comment and like totals. Gson
 * fills it, and it is passed around as a Parcelable.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveEndBean implements Parcelable {
    private long createTime; // 创建时间
    /**
     * Gson fills this field from the JSON key "deleteTime".
     */
    @SerializedName("deleteTime")
    private long destroyTime; // 销毁时间
    private long totalViewCount; // 浏览观看人数
    private long totalCommentCount; // 回复总数
    private long likeCount; // 点赞总数

    /**
     * Returns the stored value times 1000, so a stored 1700 comes back as 1700000. getDestroyTime
     * scales the same way.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    public long getDestroyTime() {
        return destroyTime * 1000;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getTotalCommentCount() {
        return totalCommentCount;
    }

    public long getTotalViewCount() {
        return totalViewCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeLong(destroyTime);
        dest.writeLong(totalViewCount);
        dest.writeLong(totalCommentCount);
        dest.writeLong(likeCount);
    }

    public LiveEndBean(Parcel in) {
        createTime = in.readLong();
        destroyTime = in.readLong();
        totalViewCount = in.readLong();
        totalCommentCount = in.readLong();
        likeCount = in.readLong();
    }

    public static final Creator<LiveEndBean> CREATOR = new Creator<LiveEndBean>() {
        @Override
        public LiveEndBean createFromParcel(Parcel source) {
            return new LiveEndBean(source);
        }

        @Override
        public LiveEndBean[] newArray(int size) {
            return new LiveEndBean[size];
        }
    };
}
