/*
 * Keeps one favourites layout in a static slot; sync reloads it once and then empties the slot, so
 * a later sync does nothing until another layout waits.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.data;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.FavouriteLayout;

/** After a login in the music library, the favourites page that asked for it loads the user's favourites. */
public class MusicDataSync {
    private static FavouriteLayout waiting;

    public static void waitForLogin(FavouriteLayout layout) {
        waiting = layout;
    }

    public void sync() {
        if (waiting != null) {
            waiting.initView();
            waiting = null;
        }
    }
}
