/*
 * Draws a three-dot loading indicator whose dots pulse in scale one after another. startAnimations
 * builds three repeating animators once, each paired with an update listener that gets this view
 * and a dot index, then starts them. onDraw sizes each dot by its entry in scales. stopAnimations
 * ends them and switches to the idle color; detaching from the window cancels them.
 */
package com.mx.welvilor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mx.welvilor.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BallPulseView extends View {

    /**
     * Null until the first startAnimations call; after that it holds the same three animators, one
     * per dot, for reuse.
     */
    public ArrayList<ValueAnimator> animators;

    /**
     * Keeps each animator's listener so it can be re-added on restart, because stopAnimations
     * removes all listeners.
     */
    public Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();

    /**
     * Per-dot scale factors that onDraw applies, starting at full size.
     */
    public float[] scales = {1, 1, 1};
    public float dotSpacing;

    public Paint paint;

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The constructor gives the view a 50dp square, centered FrameLayout size; a parent that
        // supplies its own params when adding the view replaces these.
        int size = ActivityUtils.dpToPx(50);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        this.setLayoutParams(params);

        dotSpacing = ActivityUtils.dpToPx( 4);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Idle dot color; animatingColor is used while pulsing. Field initializers run before the
     * constructor body, even though these are declared after it.
     */
    public int normalColor = 0xffeeeeee;
    public int animatingColor = 0xffffffff;

    public void startAnimations() {
        if (animators == null) {
            animators = new ArrayList<>();
            // Start delays of 120, 240 and 360 ms offset the three dots so they pulse one after
            // another.
            int[] delays = new int[] {120, 240, 360};
            for (int i = 0; i < 3; i++) {
                final int index = i;

                // Each cycle scales from 1 down to 0.3 and back over 750 ms; a repeat count of -1
                // is ValueAnimator.INFINITE, so it never stops by itself.
                final ValueAnimator animator = ValueAnimator.ofFloat(1, 0.3f, 1);

                animator.setDuration(750);
                animator.setRepeatCount(-1);
                animator.setStartDelay(delays[index]);

                ValueAnimator.AnimatorUpdateListener updateListener = new BallPulseUpdateListener(this, index);

                updateListeners.put(animator, updateListener);

                animators.add(animator);
            }
        }

        if (animators == null) return;

        boolean started = false;
        // Only the first animator is checked; its state stands for all three, which this method
        // starts together.
        for (ValueAnimator animator : animators) {
            started = animator.isStarted();
            break;
        }

        // Returning here avoids adding the listeners a second time to animators that are already
        // running.
        if (started) return;

        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);

            if (updateListener != null) {
                // Listeners are re-added on every start because stopAnimations strips them.
                animator.addUpdateListener(updateListener);
            }

            animator.start();
        }

        setIndicatorColor(animatingColor);
    }

    public void stopAnimations() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Removing listeners before end() keeps the jump to the final value from
                    // reaching the dots.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }

        setIndicatorColor(normalColor);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //ensure canceling all animations
        if (animators != null) {
            for (int i = 0; i < animators.size(); i++) {
                ValueAnimator animator = animators.get(i);
                // cancel() stops each animator where it is, without end()'s jump to the final
                // value.
                animator.cancel();
            }
        }
    }


    @Override
    public void onDraw(final Canvas canvas) {
        // Each dot's diameter is a third of the room left after two gaps. Example: a 100px view
        // with 8px spacing gives radius (100 - 16) / 6 = 14.
        final float radius = (Math.min(getWidth(), getHeight()) - dotSpacing * 2) / 6;
        // x is the left dot's center, one diameter plus one gap left of the view's center, so the
        // middle dot sits at the center; with the numbers above, 50 - 36 = 14.
        final float x = getWidth() / 2 - (radius * 2 + dotSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            final float translateX = x + (radius * 2 + dotSpacing) * i;
            // Translating to the dot's center before scaling makes each dot shrink around its own
            // center.
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);

            canvas.restore();
        }
    }

    public void setAnimatingColor(int animatingColor) {
        this.animatingColor = animatingColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Only the paint changes and nothing is invalidated here, so the new color shows on the next
     * draw.
     */
    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }
}
