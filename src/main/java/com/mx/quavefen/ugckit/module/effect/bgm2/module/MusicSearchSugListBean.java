/*
 * Holds search suggestions, which Gson reads from the JSON key "items", along with the query and
 * its queryId.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicSearchSugListBean {
    @SerializedName("items")
    public List<MusicSearchItem> itemList;
    public String query;
    public String queryId;
}
