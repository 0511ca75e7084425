package com.mx.welvilor.model;

import b.i.d.t.c;

import com.mx.welvilor.module.PublisherBean;

import java.util.List;

public class FollowListBean {
    /**
     * The list comes from the "list" key, and next is kept as given for paging.
     */
    @c("list")
    public List<PublisherBean> followList;

    public String next;
}
