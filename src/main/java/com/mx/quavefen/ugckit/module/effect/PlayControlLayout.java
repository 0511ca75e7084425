/*
 * An image button that toggles the preview between paused and playing and shows the paused state
 * as selected.
 */
package com.mx.quavefen.ugckit.module.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mx.quavefen.ugckit.editer.CoverPlayer;

/** Plays and pauses the editor's preview. */
public class PlayControlLayout extends ImageView {
    private CoverPlayer player;
    /**
     * Starts true, taking the preview as playing when shown, so the first tap pauses.
     */
    private boolean playing = true;

    public PlayControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Taps before a player is set change nothing, the icon included.
            if (player == null) {
                return;
            }
            if (playing) {
                player.pausePlay();
            } else {
                player.resumePlay();
            }
            playing = !playing;
            setSelected(!playing);
        });
    }

    public void setPlayerManagerKit(CoverPlayer player) {
        this.player = player;
    }
}
