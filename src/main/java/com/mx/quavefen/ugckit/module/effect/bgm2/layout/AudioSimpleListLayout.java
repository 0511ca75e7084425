/*
 * Ties BaseAudioLayout to AudioListImpl; getImpl returns the stored impl field as that type, with
 * no other work.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;


public class AudioSimpleListLayout extends BaseAudioLayout<AudioListImpl> {
    public AudioSimpleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AudioListImpl getImpl() {
        return this.impl;
    }
}
