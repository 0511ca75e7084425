/*
 * Gson model of one response of tracks: list() returns the items under the list key, and nextUrl()
 * returns next, which stays null when the key is absent.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioList implements BeanList<AudioBean> {

    public String next;
    public String name;
    public String queryId;

    @SerializedName("list")
    public List<AudioBean> audioBeanList;

    @Override
    public List<AudioBean> list() {
        return audioBeanList;
    }

    @Override
    public String nextUrl() {
        return next;
    }
}
