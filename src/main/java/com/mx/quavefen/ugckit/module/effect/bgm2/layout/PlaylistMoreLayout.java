package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.app.sdk.kit.module.effect.bgm.binder.PlaylistItemBinder;
import lib.app.sdk.kit.module.effect.bgm.view.BaseAudioListLayout;
import lib.app.sdk.kit.module.effect.bgm.view.hideBeautyPanel;

import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;

import s.a.a.d;
import s.a.a.g;

/**
 * Vertical list of playlists; each PlaylistWrapper row is bound through a PlaylistItemBinder built
 * from this layout's impl.
 */
public class PlaylistMoreLayout extends BaseAudioListLayout<PlaylistWrapper, hideBeautyPanel> {
    public PlaylistMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupRecycler(RecyclerView recycler, g adapter) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // getImpl must already be set when the recycler is set up, or the binder holds null.
        PlaylistItemBinder binder = new PlaylistItemBinder(getImpl());
        // The class is registered before its binder is attached on the next line.
        adapter.u(PlaylistWrapper.class);
        adapter.x(PlaylistWrapper.class, binder, new d<>());
    }

    @Override
    public hideBeautyPanel getImpl() {
        return this.impl;
    }
}
