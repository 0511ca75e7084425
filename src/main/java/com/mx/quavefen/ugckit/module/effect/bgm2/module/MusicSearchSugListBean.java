package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import b.i.d.t.c;

import java.util.List;

/**
 * Suggestion list response; the JSON "items" array fills itemList.
 */
public class MusicSearchSugListBean {
    @c("items")
    public List<MusicSearchItem> itemList;
    public String query;
    public String queryId;
}
