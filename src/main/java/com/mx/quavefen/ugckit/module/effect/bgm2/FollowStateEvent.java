/*
 * Implemented by screens that report the phase string they were opened with.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2;

/** A music library screen that tells where it was opened from. */
public interface FollowStateEvent {
    String getPhase();
}
