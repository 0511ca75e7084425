/*
 * One page of playlists parsed from the JSON keys next and list; next is returned as the url of
 * the following page.
 */
package com.mx.welvilor.module;

import java.util.List;

public class PlaylistCollection implements BeanList<Playlist> {

    public String next;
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
