package com.mx.welvilor.module;

import b.i.d.t.c;

import java.util.List;

/**
 * JSON "items" maps to itemList; queryId and next are plain fields.
 */
public class SearchFriendBean{

    @c("items")
    public List<PublisherBean> itemList;
    public String queryId;
    public String next;
}
