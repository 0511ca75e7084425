/*
 * Creates the data helper for each music library page, giving each its endpoint and the one
 * AudioController this presenter owns, so every page shares a single song player. The playlist
 * page also gets the activity as its click listener. destroy releases that player.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.AudioController;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.AudioListImpl;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.CategoryLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.FavouriteLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PlaylistImpl;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.PlaylistLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.RecommendLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SearchResultImpl;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SearchResultLayout;
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SongMoreImpl;
import com.mx.quavefen.ugckit.module.effect.bgm2.module.PlaylistWrapper;
import com.mx.welvilor.network.ApiUrls;

/** Gives the music library's pages what they load and one player for their songs. */
public class BgmPresenter {
    public interface PlaylistListener {
        void onPlaylistClick(PlaylistWrapper playlistWrapper);
    }

    public final BaseBgmActivity activity;
    public final AudioController player;
    public SongMoreImpl songMoreImpl;

    public BgmPresenter(BaseBgmActivity activity) {
        this.activity = activity;
        // The activity is the controller's context, which lets a chosen song finish the activity
        // with a result.
        player = new AudioController(activity);
    }

    public AudioListImpl createImpl(RecommendLayout layout) {
        return new AudioListImpl(ApiUrls.getMUSIC_RECOMMEND(), player);
    }

    public PlaylistImpl createImpl(PlaylistLayout layout) {
        // The activity must implement PlaylistListener, or this cast throws ClassCastException.
        return new PlaylistImpl(ApiUrls.getMUSIC_PLAYLISTS(), player, (PlaylistListener) activity);
    }

    public AudioListImpl createImpl(FavouriteLayout layout) {
        return new AudioListImpl(ApiUrls.getMUSIC_FAVOURITES(), player);
    }

    public AudioListImpl createImpl(CategoryLayout layout) {
        return new AudioListImpl(ApiUrls.getMUSIC_CATEGORY(), player);
    }

    public SearchResultImpl createSearchImpl(SearchResultLayout layout) {
        return new SearchResultImpl(ApiUrls.getMUSIC_SEARCH(), player);
    }

    public void destroy() {
        // Releasing stops playback and clears the app-wide current player when it is this one.
        player.release();
    }
}
