/*
 * Loads the songs behind one id from the fixed songs URL. The id goes out as "id" next to the
 * cursor, on every page.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import com.mx.quavefen.ugckit.module.effect.bgm2.BgmPresenter;
import com.mx.welvilor.network.ApiUrls;

import java.util.Map;

/** The songs of one playlist or sound. */
public class SongMoreImpl extends AudioListImpl {
    private final String id;

    public SongMoreImpl(String id, AudioSongMoreLayout layout, AudioController player, BgmPresenter presenter) {
        super(ApiUrls.getMUSIC_SONGS(), player);
        this.id = id;
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = super.params();
        // The id fixed at construction is sent with every page, including load-more.
        params.put("id", id);
        return params;
    }
}
