/*
 * A paged song list view built around an AudioListImpl. initView builds the view once, sets up the
 * controller, binder and adapter, and wires pull-to-refresh and load-more. startLoading resets the
 * cursor to "" and loads with first=true, so the reply replaces the rows. Load-more sends the
 * stored cursor and appends what comes back. The cursor, the row list and the adapter are shared
 * state that every reply updates before the refresh state is reset.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.ugckit.module.effect.bgm2.binder.AudioItemBinder;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.AudioBeanWrapper;
import com.mx.welvilor.list.MxRecyclerView;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A music library page listing what its impl loads, page by page (pulled down: again from the
 * first); its songs play and are chosen through its controller.
 */
public abstract class BaseAudioLayout<I extends AudioListImpl> extends PlayableLayout {
    /**
     * Set through setImpl. Loading reads getImpl(), which each subclass supplies.
     */
    public I impl;
    public AudioController controller;
    public MxRecyclerView refreshLayout;
    protected final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The list handed to adapter.setItems. Each reply changes it and then calls
     * notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * "" asks for the first page. After that it holds the server's cursor from the last reply.
     */
    private String next = "";

    public BaseAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImpl(I impl) {
        this.impl = impl;
    }

    public abstract I getImpl();

    @Override
    public void initView() {
        // A non-null refreshLayout marks the view as built, so repeat calls do nothing.
        if (refreshLayout != null) {
            return;
        }
        inflate(getContext(), R.layout.layout_audio_list, this);
        refreshLayout = findViewById(R.id.audio_list);
        // The controller must exist before setupRecycler, because AudioItemBinder is given it
        // there.
        initController();
        adapter.setItems(items);
        setupRecycler(refreshLayout, adapter);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setLoadMoreEnable(canLoadMore());
        refreshLayout.setOnActionListener(new MxRecyclerView.RefreshActionListener() {
            @Override
            public void onRefresh() {
                startLoading();
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        startLoading();
    }

    public void initController() {
        // Reusing the impl's player means the impl and the rows drive the same AudioController,
        // for example when PlaylistImpl stops it.
        controller = getImpl() != null ? getImpl().player : new AudioController(getContext());
    }

    public void setupRecycler(RecyclerView recycler, MultiTypeAdapter adapter) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only song rows get a binder here. Subclasses override this method to register other row
        // types.
        adapter.register(AudioBeanWrapper.class, new AudioItemBinder(controller));
    }

    public boolean canLoadMore() {
        return true;
    }

    /** Loads the first page again. */
    public void startLoading() {
        // Called before the view exists, this builds it instead, and initView ends by calling
        // startLoading, so the first load runs once.
        if (refreshLayout == null) {
            initView();
            return;
        }
        next = "";
        load(true);
    }

    /**
     * first=true clears the rows when the reply arrives, not when the request is sent. Until then
     * the old rows stay on screen.
     */
    private void load(boolean first) {
        I source = getImpl();
        if (source == null) {
            return;
        }
        source.load(next, (page, nextPage) -> {
            if (first) {
                items.clear();
            }
            items.addAll(page);
            // After a failed request this is the cursor that was sent, so paging stays where it
            // was.
            next = nextPage;
            adapter.notifyDataSetChanged();
            resetRefresh();
            // Load-more stays on only if the subclass allows it and the cursor is non-empty. For
            // example, a cursor of "" or null ends paging.
            refreshLayout.setHasMore(canLoadMore() && nextPage != null && !nextPage.isEmpty());
        });
    }

    /** The pull-to-refresh ends. */
    public void resetRefresh() {
        refreshLayout.stopRefresh();
    }

    @Override
    public void stop() {
        // The controller is null until initView has run.
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void destroy() {
        stop();
    }
}
