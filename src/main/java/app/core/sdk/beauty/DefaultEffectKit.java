/*
 * Forwards to beautyKit once it is set; calls made before the screen sets beautyKit are dropped,
 * not kept for later.
 */
package app.core.sdk.beauty;

import android.content.Context;

import media.effect.beauty.kit.BeautyKit;

/** An effect panel's effects, applied through the screen's beauty kit once it has one. */
public class DefaultEffectKit implements EffectKit {
    public BeautyKit beautyKit;

    public DefaultEffectKit(Context context) {
    }

    @Override
    public void setMotionTmpl(String path) {
        if (beautyKit != null) {
            beautyKit.setMotionTmpl(path);
        }
    }

    @Override
    public void reset() {
        // Reset sends an empty template path through the same null check.
        setMotionTmpl("");
    }
}
