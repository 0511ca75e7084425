/*
 * A circular image view that animates its own visibility changes: it shrinks toward its center
 * when hidden and grows from its center when shown. setVisibility first applies the new state,
 * then starts the matching animation.
 */
package com.mx.welvilor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.next.innovation.takatak.R;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressLint("AppCompatCustomView")
public class AnimateCircleImageView extends CircleImageView {
    /**
     * Holds the most recently loaded visibility animation; null until the first setVisibility
     * call.
     */
    public Animation visibilityAnimation;

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE count as hiding and use the shrink animation.
        if (visibility != View.VISIBLE) {
            // A new animation starts only while none is attached to the view, so a call made while
            // one is attached changes visibility without animating.
            if (getAnimation() == null) {
                visibilityAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_center);
                startAnimation(visibilityAnimation);
            }
        } else {
            if (getAnimation() == null) {
                visibilityAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_center);
                startAnimation(visibilityAnimation);
            }
        }
    }
}
