/*
 * Inflates the item_requesting layout into this LinearLayout and exposes a view binding over it,
 * plus two helpers that build linear alpha fades for any view. The fades are only built, not
 * started, so callers must start or combine them.
 */
package com.mx.dalsano.user.call;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import shared.app.live.databinding.ItemRequestingBinding;

import com.next.innovation.takatak.R;

public class RequestingView extends LinearLayout {
    public ItemRequestingBinding viewBinding;
    public AnimatorSet animatorSet;

    public RequestingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating with this as root attaches the layout's children here, which is what
        // bind(this) then looks up.
        LayoutInflater.from(context).inflate(R.layout.item_requesting, this);
        viewBinding = ItemRequestingBinding.bind(this);
    }

    /**
     * Builds an unstarted 400 ms fade from alpha 1 to 0; the view keeps its visibility and layout
     * space once alpha reaches 0.
     */
    public final ObjectAnimator fadeOut(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    public final ValueAnimator fadeIn(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }
}
