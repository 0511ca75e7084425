/*
 * start adds the view, then builds one cubic curve from a point near the parent's bottom right
 * upward by a random length, with three random sideways control offsets. A ValueAnimator from 0 to
 * 1 walks the path's measured length and sets position, scale and alpha on each frame, and its end
 * listener removes the view.
 */
package com.mx.dalsano.common.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/** Moves a heart along a random S-curve up the parent, growing in and fading out, then removes it. */
public class HeartPathAnimator extends HeartAnimator {
    private final Random random = new Random();

    public HeartPathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(config.heartWidth, config.heartHeight));
        // Example: a 1080x1920 parent, initX 60, initY 40 and a 90x90 heart start at (1080 - 60 -
        // 45, 1920 - 40 - 90) = (975, 1790), the heart's top-left corner.
        final float startX = parent.getWidth() - config.initX - config.heartWidth / 2f;
        final float startY = parent.getHeight() - config.initY - config.heartHeight;
        // The + 1 makes the extra inclusive: animLengthRand 150 adds 0 to 150.
        final float length = config.animLength + random.nextInt(config.animLengthRand + 1);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(startX + sway(), startY - length / 3, startX + sway(), startY - length * 2 / 3, startX + sway(), startY - length);
        final PathMeasure measure = new PathMeasure(path, false);
        final float[] point = new float[2];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                measure.getPosTan(measure.getLength() * fraction, point, null);
                child.setX(point[0]);
                child.setY(point[1]);
                // Scale starts at 0.3 and reaches full size at fraction 0.175 (0.3 + 0.175 * 4 =
                // 1), while alpha falls linearly to 0 at the end.
                float scale = Math.min(1f, 0.3f + fraction * 4);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(1f - fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(child);
            }
        });
        animator.start();
    }

    private float sway() {
        // Uniform over -xRand..xRand: xRand 20 gives nextInt(41) - 20.
        return random.nextInt(2 * config.xRand + 1) - config.xRand;
    }
}
