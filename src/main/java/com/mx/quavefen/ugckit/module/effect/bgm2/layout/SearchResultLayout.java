package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;


import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchItem;

/**
 * Search results come in one page: load-more is off, and pull-to-refresh is disabled again after
 * every reset.
 */
public class SearchResultLayout extends BaseAudioLayout<SearchResultImpl> implements SearchResultHelper.Callback {
    public String query;
    public MusicSearchItem searchItem;

    public SearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The word to search for, and where the search came from. */
    public void setQuery(String query, String from) {
        this.query = query;
        this.searchItem = new MusicSearchItem(query, MusicSearchItem.TYPE_QUERY);
    }

    /** Keeps the word in the search history and loads what it finds. */
    public void startSearch() {
        SearchResultHelper.saveHistory(query);
        startLoading();
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void initController() {
        this.controller = getImpl() != null ? getImpl().player : new AudioController(getContext());
    }

    @Override
    public void resetRefresh() {
        super.resetRefresh();
        // The base reset may turn refresh back on, so it is switched off after it.
        this.refreshLayout.setRefreshEnable(false);
    }

    // Hands the current query and search item to the impl before returning it.
    @Override
    public SearchResultImpl getImpl() {
        // Query and item are copied on every call, so the impl always sees the latest values; a
        // null impl is returned unchanged.
        if (this.impl != null) {
            SearchResultImpl impl = (SearchResultImpl) this.impl;
            String currentQuery = this.query;
            MusicSearchItem musicSearchItem = this.searchItem;
            impl.query = currentQuery;
            impl.searchItem = musicSearchItem;
        }
        return (SearchResultImpl) this.impl;
    }
}
