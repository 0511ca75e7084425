package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

import lib.app.sdk.kit.module.effect.bgm.view.BaseAudioLayout;
import lib.app.sdk.kit.module.effect.bgm.view.hideAlbumButtons;

/**
 * Plain audio list layout that only narrows getImpl to the hideAlbumButtons type.
 */
public class AudioSimpleListLayout extends BaseAudioLayout<hideAlbumButtons> {
    public AudioSimpleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public hideAlbumButtons getImpl() {
        return this.impl;
    }
}
