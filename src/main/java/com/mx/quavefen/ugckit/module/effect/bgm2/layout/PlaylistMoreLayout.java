/*
 * Shows playlists as a vertical list. setupRecycler gives the recycler a LinearLayoutManager and
 * registers PlaylistWrapper rows with a PlaylistItemBinder. That binder is built from whatever
 * getImpl returns when setup runs, and getImpl hands back the stored impl field unchanged.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.ugckit.module.effect.bgm2.binder.PlaylistItemBinder;

import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;

import me.drakeet.multitype.MultiTypeAdapter;

public class PlaylistMoreLayout extends BaseAudioListLayout<PlaylistWrapper, PlaylistImpl> {
    public PlaylistMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupRecycler(RecyclerView recycler, MultiTypeAdapter adapter) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        PlaylistItemBinder binder = new PlaylistItemBinder(getImpl());
        adapter.register(PlaylistWrapper.class, binder);
    }

    @Override
    public PlaylistImpl getImpl() {
        return this.impl;
    }
}
