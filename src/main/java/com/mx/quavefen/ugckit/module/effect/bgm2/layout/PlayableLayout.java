/*
 * Adds stop and destroy to a page. In BaseAudioLayout both halt its AudioController, with destroy
 * simply calling stop.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

/** A music library page whose songs play: stopped when it is left, torn down when it goes. */
public abstract class PlayableLayout extends PageLayout {
    public PlayableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void stop();

    public abstract void destroy();
}
