/*
 * A list of publishers read from JSON key list, with a next value alongside.
 */
package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.module.PublisherBean;

import java.util.List;

public class FollowListBean {
    @SerializedName("list")
    public List<PublisherBean> followList;

    public String next;
}
