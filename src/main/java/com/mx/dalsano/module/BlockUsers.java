/*
 * Gson target for a page of blocked publishers: the JSON array under the key "list" fills
 * publishers, and next is read under its own name.
 */
package com.mx.dalsano.module;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.module.PublisherBean;

import java.util.List;

public class BlockUsers {
    @SerializedName("list")
    public List<PublisherBean> publishers;
    public String next;
}
