/*
 * Adds only a type parameter T for its subclasses. Loading, paging and playback are all
 * BaseAudioLayout's.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.util.AttributeSet;

/** A music library page of other things than songs ([T]), laid out by its subclass. */
public abstract class BaseAudioListLayout<T, I extends AudioListImpl> extends BaseAudioLayout<I> {
    public BaseAudioListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
