/*
 * Swaps the displayed icon, either at once or with an animation. setShareIcon ignores a repeat of
 * the current resource and cancels any running sequence before recording the new one. Without
 * animation it resets scale and alpha and sets the image directly. With animation the view shrinks
 * and fades, swaps the icon at its smallest, grows back, then pulses without end. That sequence is
 * held in animatorSet, which the detach callback cancels and the attach callback restarts.
 */
package com.mx.welvilor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

public class ShareImageView extends AppCompatImageView {
    public AnimatorSet animatorSet;

    public static final int DEFAULT_ICON_RES;
    static {
        DEFAULT_ICON_RES = 0;
    }
    /**
     * Starts at 0, so a first call with resource 0 returns early and sets no image.
     */
    public int lastShareIconRes = 0;

    public ShareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setShareIcon(final int shareIconRes, boolean animate) {
        // Same resource again leaves any running pulse untouched.
        if (lastShareIconRes == shareIconRes) {
            return;
        }

        // Cancelling first stops two sequences from driving the same scale and alpha properties at
        // once.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        lastShareIconRes = shareIconRes;

        if (!animate) {
            // A cancelled sequence may have left scale or alpha mid-way, so they are reset before
            // showing the icon.
            setScaleX(1f);
            setScaleY(1f);
            setAlpha(1f);
            setImageResource(shareIconRes);
            return;
        }

        // Shrink from 1 to 0.2 over 200 ms, then grow back over 350 ms. Alpha follows the same
        // values, so the view is at 0.2 opacity when the icon swaps.
        Animator scaleIn = createScaleAnimator(1f, 0.2f, new FastOutLinearInInterpolator(), 200);
        Animator scaleOut = createScaleAnimator(0.2f, 1f, new FastOutLinearInInterpolator(), 350);

        // Pulse the new icon after it has reappeared
        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        AnimatorSet plusPulse = new AnimatorSet();
        plusPulse.playTogether(createPulseAnimator("scaleX", interpolator),
                createPulseAnimator("scaleY", interpolator));
        // Each pulse pass lasts 1000 ms and repeats forever, so the whole set never finishes by
        // itself. Only the cancel in a later call or a detach from the window stops it.
        plusPulse.setDuration(1000);

        // The icon changes only when the shrink ends. If the shrink is cancelled, the view is
        // restored to full size and still shows the new icon.
        scaleIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
                setImageResource(shareIconRes);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setImageResource(shareIconRes);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleIn, scaleOut, plusPulse);
        animatorSet.start();
    }

    /**
     * Scale X, scale Y and alpha run together over the same range, so alpha always matches the
     * scale value.
     */
    public final Animator createScaleAnimator(float scaleFrom, float scaleTo, Interpolator interpolator, int duration) {
        AnimatorSet animator = new AnimatorSet();
        final ObjectAnimator scaleIn = ObjectAnimator.ofFloat(this, "scaleX", scaleFrom, scaleTo);
        final ObjectAnimator scaleOut = ObjectAnimator.ofFloat(this, "scaleY", scaleFrom, scaleTo);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", scaleFrom, scaleTo);

        scaleIn.setInterpolator(interpolator);
        scaleOut.setInterpolator(interpolator);
        alpha.setInterpolator(interpolator);
        animator.playTogether(scaleIn, scaleOut, alpha);
        animator.setDuration(duration);
        return animator;
    }

    public final ObjectAnimator createPulseAnimator(String propertyName, final Interpolator interpolator) {
        // Grows to 1.2 and back, reversing on each repeat.
        final ObjectAnimator buyButtonPulseAnimator = ObjectAnimator.ofFloat(this, propertyName, 1f, 1.2f);
        buyButtonPulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        buyButtonPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        buyButtonPulseAnimator.setInterpolator(interpolator);
        return buyButtonPulseAnimator;
    }

    public int getLastShareIconRes() {
        return lastShareIconRes;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A sequence stopped on detach plays again from its start.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling can leave the view shrunk or faded, so scale and alpha are forced back to 1.
        if (animatorSet != null) {
            animatorSet.cancel();
            setScaleX(1f);
            setScaleY(1f);
            setAlpha(1f);
        }
        super.onDetachedFromWindow();
    }
}
