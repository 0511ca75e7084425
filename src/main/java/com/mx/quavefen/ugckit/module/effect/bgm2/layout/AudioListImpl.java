/*
 * Fetches one page of a server list with HttpClient.get and turns it into adapter rows. The
 * request carries params() plus the `next` cursor, and the reply is passed through wrap().
 * Subclasses change the query by overriding params() or the row kind by overriding wrap(). A
 * failed request reports an empty page together with the cursor that was asked for. A null success
 * result reports nothing at all.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import com.mx.quavefen.ugckit.module.effect.bgm2.module.AudioBeanWrapper;
import com.mx.welvilor.module.AudioBean;
import com.mx.welvilor.module.Playlist;
import com.mx.welvilor.network.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads a page of a music library list (songs, or playlists) from its server path, by the server's `next`. */
public class AudioListImpl {
    /** A page as the server sends it. */
    public static class Page {
        public List<AudioBean> items;
        public List<Playlist> playlists;
        public String next;
    }

    public interface Callback {
        void onLoaded(List<Object> page, String next);
    }

    public final String url;
    public final AudioController player;

    public AudioListImpl(String url, AudioController player) {
        this.url = url;
        this.player = player;
    }

    /** What the page is asked with besides `next`. */
    protected Map<String, Object> params() {
        // A fresh map on every call, because load() and subclass overrides add their keys to it.
        return new HashMap<>();
    }

    /**
     * Only page.items becomes rows, as AudioBeanWrapper. Playlists are left out, and a null items
     * list gives an empty list.
     */
    protected List<Object> wrap(Page page) {
        List<Object> rows = new ArrayList<>();
        if (page.items != null) {
            for (AudioBean bean : page.items) {
                rows.add(new AudioBeanWrapper(bean));
            }
        }
        return rows;
    }

    public void load(String next, Callback callback) {
        Map<String, Object> params = params();
        params.put("next", next);
        HttpClient.get(url, params, Page.class, new HttpClient.HttpCallback<Page>() {
            @Override
            public void onSucceed(Page result) {
                // With a null result the callback is never run.
                if (result != null) {
                    callback.onLoaded(wrap(result), result.next);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the cursor goes back unchanged, so a later load-more asks for the
                // same page again.
                callback.onLoaded(new ArrayList<>(), next);
            }
        });
    }
}
