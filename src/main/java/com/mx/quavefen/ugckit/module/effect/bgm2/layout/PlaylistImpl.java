/*
 * Makes the same paged request as AudioListImpl, but its rows are playlists instead of songs.
 * wrap() builds PlaylistWrapper rows from page.playlists. A tap on a playlist first stops the
 * shared player and then goes to the presenter's listener.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import com.mx.quavefen.ugckit.module.effect.bgm2.BgmPresenter;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;
import com.mx.welvilor.module.Playlist;

import java.util.ArrayList;
import java.util.List;

/** The playlists page's list; a tapped playlist opens its songs. */
public class PlaylistImpl extends AudioListImpl {
    private final BgmPresenter.PlaylistListener listener;

    public PlaylistImpl(String url, AudioController player, BgmPresenter.PlaylistListener listener) {
        super(url, player);
        this.listener = listener;
    }

    @Override
    protected List<Object> wrap(Page page) {
        // page.items is ignored here, and a null playlists list gives no rows.
        List<Object> rows = new ArrayList<>();
        if (page.playlists != null) {
            for (Playlist playlist : page.playlists) {
                PlaylistWrapper wrapper = new PlaylistWrapper();
                wrapper.bean = playlist;
                rows.add(wrapper);
            }
        }
        return rows;
    }

    public void onPlaylistClick(PlaylistWrapper wrapper) {
        // Playback stops before the listener is told, so the player is already stopped when the
        // listener acts on the playlist.
        player.stop();
        listener.onPlaylistClick(wrapper);
    }
}
