/*
 * An image view that animates its own visibility changes: a hide animation for any non-visible
 * state and a show animation when made visible. setVisibility applies the new state first, then
 * starts the matching animation.
 */
package com.mx.welvilor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.next.innovation.takatak.R;

@SuppressLint("AppCompatCustomView")
public class BackToTopView extends ImageView {
    /**
     * Holds the most recently loaded visibility animation; null until the first setVisibility
     * call.
     */
    public Animation visibilityAnimation;

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            // An animation starts only while none is attached, so a call made while one is
            // attached switches visibility with no animation.
            if (getAnimation() == null) {
                visibilityAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.back_to_top_hide);
                startAnimation(visibilityAnimation);
            }
        } else {
            if (getAnimation() == null) {
                visibilityAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.back_to_top_show);
                startAnimation(visibilityAnimation);
            }
        }
    }
}
