/*
 * Ties BaseAudioLayout to SongMoreImpl; getImpl returns the stored impl field as that type, with
 * no other work.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;


public class AudioSongMoreLayout extends BaseAudioLayout<SongMoreImpl> {
    public AudioSongMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SongMoreImpl getImpl() {
        return this.impl;
    }
}
