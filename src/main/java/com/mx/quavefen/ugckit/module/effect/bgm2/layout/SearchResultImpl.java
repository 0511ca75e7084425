/*
 * A song list for a search: query is sent as "name" next to the cursor. Rows are built as in
 * AudioListImpl.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchItem;

import java.util.Map;

/** The songs found for a search word. */
public class SearchResultImpl extends AudioListImpl {
    public String query;
    public MusicSearchItem searchItem;

    public SearchResultImpl(String url, AudioController player) {
        super(url, player);
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = super.params();
        // params() reads query on every request, so query must be set before load() is called.
        params.put("name", query);
        return params;
    }
}
