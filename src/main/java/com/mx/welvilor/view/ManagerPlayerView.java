/*
 * ExoPlayer PlayerView that keeps one PlayerManager. Callers get it lazily through obtainPlayer
 * and drop it with releasePlayer, and setPlayerManager lets them swap it directly.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mx.welvilor.PlayerManager;

public class ManagerPlayerView extends PlayerView {

    private PlayerManager playerManager;

    public ManagerPlayerView(Context context) {
        super(context);
    }

    public ManagerPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagerPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /** The view's player, made the first time and loaded with [url] (looping, not yet playing). */
    public PlayerManager obtainPlayer(Context context, String url) {
        // Once a manager exists, later calls return it unchanged and the url argument is not used.
        if (playerManager == null) {
            playerManager = new PlayerManager(context, null);
            playerManager.prepare(this, Uri.parse(url), false, true);
        }
        return playerManager;
    }

    /** Lets the view's player go, if it has one. */
    public void releasePlayer() {
        if (playerManager != null) {
            playerManager.release();
            // Clearing the field makes the next obtainPlayer build and prepare a new manager.
            playerManager = null;
        }
    }
}
