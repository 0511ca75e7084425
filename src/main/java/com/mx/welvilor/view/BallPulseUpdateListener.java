/*
 * One listener per dot, bound to its index, so each animator writes only its own slot of the
 * shared scales array; index must lie within that array.
 */
package com.mx.welvilor.view;

import android.animation.ValueAnimator;

/** Writes one dot's animated scale into {@link BallPulseView#scales} and redraws the view. */
public class BallPulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final BallPulseView view;
    private final int index;

    public BallPulseUpdateListener(BallPulseView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.scales[index] = (float) animation.getAnimatedValue();
        // postInvalidate can be called from any thread; the redraw then happens on the view's UI
        // thread.
        view.postInvalidate();
    }
}
