/*
 * Plain holder pairing an effect with an audio item; either may be null, and there is no logic
 * beyond getters and setters.
 */
package com.mx.welvilor.module;

public class DeepLinkMaterialResponse {

    private EffectItemInfo effect;

    private AudioBean audio;

    public EffectItemInfo getEffect() {
        return effect;
    }

    public void setEffect(EffectItemInfo effect) {
        this.effect = effect;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }
}
