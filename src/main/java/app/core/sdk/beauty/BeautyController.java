/*
 * Implemented through EffectKit, which adds reset on top of this one call.
 */
package app.core.sdk.beauty;

/** Sets the motion template (an effect's material folder) on the camera picture; "" clears it. */
public interface BeautyController {
    void setMotionTmpl(String path);
}
