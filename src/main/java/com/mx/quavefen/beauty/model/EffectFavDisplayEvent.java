/*
 * Immutable event set wholly in its constructor: whether the favourite row shows, the list
 * position and the effect item it concerns, read back through the getters.
 */
package com.mx.quavefen.beauty.model;

import com.mx.welvilor.module.EffectItemInfo;

/** The effect panel's favourite row is shown for an item at a position, or hidden. */
public class EffectFavDisplayEvent {
    /**
     * False means the row is hidden; position and itemInfo are still whatever the sender passed.
     */
    private final boolean shown;
    private final int position;
    private final EffectItemInfo itemInfo;

    public EffectFavDisplayEvent(boolean shown, int position, EffectItemInfo itemInfo) {
        this.shown = shown;
        this.position = position;
        this.itemInfo = itemInfo;
    }

    public boolean isShown() {
        return shown;
    }

    public int getPosition() {
        return position;
    }

    public EffectItemInfo getItemInfo() {
        return itemInfo;
    }
}
