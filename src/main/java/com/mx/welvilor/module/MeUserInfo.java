/*
 * Gson target for six long counters. Five read the JSON keys named in SerializedName; privateCount
 * reads its field name.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

public class MeUserInfo {
    @SerializedName(value = "follower")
    public long followerCount;
    @SerializedName(value = "following")
    public long followingCount;
    @SerializedName(value = "like")
    public long likedCount;
    @SerializedName(value = "belikeall")
    public long beLikedCount;
    @SerializedName(value = "upload")
    public long publishedCount;
    public long privateCount;


}
