/*
 * Only passes the beauty manager it is given on to the base kit, and adds no behaviour of its own.
 */
package app.core.live.anchor;

import com.tencent.liteav.beauty.TXBeautyManager;

import media.effect.beauty.kit.BeautyKit;

/** The beauty panel's kit on the live room's pushed camera (its beauty manager). */
public class AnchorBeautyKit extends BeautyKit {
    public AnchorBeautyKit(TXBeautyManager manager) {
        super(manager);
    }
}
