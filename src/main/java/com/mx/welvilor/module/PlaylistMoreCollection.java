/*
 * Same page shape as the plain playlist collection, but the items are read from the JSON key
 * playlist instead of list. next is returned as the url of the following page.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 歌单更多列表
 */
public class PlaylistMoreCollection implements BeanList<Playlist> {
    public String next;
    @SerializedName("playlist")
    public List<Playlist> list;

    @Override
    public List<Playlist> list() {
        return list;
    }

    @Override
    public String nextUrl() {
        return next;
    }
}
