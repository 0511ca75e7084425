/*
 * The playlists page built in code without attributes. Its behaviour is all PlaylistMoreLayout's.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;

/** The music library's playlists page. */
public class PlaylistLayout extends PlaylistMoreLayout {
    public PlaylistLayout(Context context) {
        super(context, null);
    }
}
