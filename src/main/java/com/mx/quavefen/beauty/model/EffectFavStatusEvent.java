/*
 * Immutable event pairing a list position with the effect item whose favourite state changed; both
 * are fixed at construction and read through getters.
 */
package com.mx.quavefen.beauty.model;

import com.mx.welvilor.module.EffectItemInfo;

/** An effect at a position was added to or taken from the favourites. */
public class EffectFavStatusEvent {
    private final int position;
    private final EffectItemInfo itemInfo;

    public EffectFavStatusEvent(int position, EffectItemInfo itemInfo) {
        this.position = position;
        this.itemInfo = itemInfo;
    }

    public int getPosition() {
        return position;
    }

    public EffectItemInfo getItemInfo() {
        return itemInfo;
    }
}
