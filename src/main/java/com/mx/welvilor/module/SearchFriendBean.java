/*
 * Gson target for a page of friend search results: publishers under items, plus queryId and next.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFriendBean{

    @SerializedName("items")
    public List<PublisherBean> itemList;
    public String queryId;
    public String next;
}
