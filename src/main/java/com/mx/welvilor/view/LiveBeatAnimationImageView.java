/*
 * Shows a looping frame animation as the view background. The constructor loads every drawable
 * listed in a resource array, builds a repeating AnimationDrawable from them and starts it.
 * onVisibilityChanged restarts the animation from its first frame when the view becomes visible,
 * and stops it otherwise. If the array yields no frames, no animation is created and later
 * visibility changes return early.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.mx.welvilor.utils.AppUtils;

import com.next.innovation.takatak.R;

import java.util.ArrayList;

public class LiveBeatAnimationImageView extends AppCompatImageView {
    public ArrayList<Drawable> frames = new ArrayList<>(8);
    public AnimationDrawable animation;

    public boolean started;

    public LiveBeatAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = getResources().obtainTypedArray(R.array.array_live_sign_animation_drawable);
        for (int i = 0; i < array.length(); i++) {
            int resId = array.getResourceId(i, 0);
            frames.add(getResources().getDrawable(resId));
        }

        array.recycle();
        if (!AppUtils.isEmpty(frames)) {
            if (animation == null) {
                animation = new AnimationDrawable();
                for (int i = 0; i < frames.size(); i++) {
                    // Each frame lasts 1000 / 8 = 125 ms, computed with integer division.
                    animation.addFrame(frames.get(i), 1000 / 8);
                }
                animation.setOneShot(false);
            }
            setBackground(animation);
            animation.start();
            started = true;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (animation == null) return;
        // Stopping before starting makes playback begin again at the first frame instead of
        // resuming where it stopped.
        if (visibility == VISIBLE && started) {
            animation.stop();
            animation.start();
        } else if (animation.isRunning()) {
            animation.stop();
        }
    }
}
