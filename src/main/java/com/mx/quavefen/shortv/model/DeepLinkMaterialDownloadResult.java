/*
 * Holds a deep link's downloaded music and effect; both fields only have getters here, and callers
 * must check each for null.
 */
package com.mx.quavefen.shortv.model;

import app.core.video.kit.media.music.BgmInfo;

import com.mx.welvilor.module.EffectBean;

/** A deep link's downloaded material: its music and its effect, either may be missing. */
public class DeepLinkMaterialDownloadResult {
    private BgmInfo audio;
    private EffectBean effect;

    public BgmInfo getAudio() {
        return audio;
    }

    public EffectBean getEffect() {
        return effect;
    }
}
