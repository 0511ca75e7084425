package com.mx.welvilor.module;

import b.i.d.t.c;

import java.util.List;

public class FollowListBean {
    public String next;

    /**
     * Serialized name "list" maps onto followList.
     */
    @c("list")
    public List<PublisherBean> followList;
}
