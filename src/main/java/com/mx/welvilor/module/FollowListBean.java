/*
 * A page of publishers plus a next-page cursor, where Gson reads the list from the key "list".
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowListBean {
    public String next;

    @SerializedName("list")
    public List<PublisherBean> followList;
}
