/*
 * Runs a ValueAnimator from seconds down to 0 over seconds × 1000 ms and shows the current number
 * in a large centred text. When the animation ends the text hides, the animator field is cleared,
 * and the listener's onCountdownFinish runs unless cancelled is set. cancelled is public and
 * start() resets it to false. With start(3) the text shows 3, 2, 1 over three seconds, and 0 is
 * shown as 1.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import shared.media.kit.record.module.timer.RecordTimer;

/** Counts the chosen seconds down over the preview, then tells its listener (unless cancelled). */
public class CountDownTimerView extends FrameLayout {
    public final TextView countDownView;
    public ValueAnimator countDownAnimator;
    /**
     * Set from outside to stop the finish call. start() clears it.
     */
    public boolean cancelled;
    public RecordTimer countDownListener;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDownView = new TextView(context);
        countDownView.setTextSize(64);
        countDownView.setTextColor(0xffffffff);
        countDownView.setVisibility(GONE);
        addView(countDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnCountDownListener(RecordTimer listener) {
        countDownListener = listener;
    }

    public void start(int seconds) {
        cancelled = false;
        countDownView.setVisibility(VISIBLE);
        countDownAnimator = ValueAnimator.ofInt(seconds, 0);
        // The multiply is done in long so large second counts do not overflow int.
        countDownAnimator.setDuration(seconds * 1000L);
        // The max(1, …) step means the last moment of the count shows 1, never 0.
        countDownAnimator.addUpdateListener(a -> countDownView.setText(String.valueOf(Math.max(1, (int) a.getAnimatedValue()))));
        countDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                countDownView.setVisibility(GONE);
                // A null field marks that no countdown is running.
                countDownAnimator = null;
                // ValueAnimator.cancel() also ends in onAnimationEnd, so this flag is what tells a
                // cancel apart from a finish.
                if (!cancelled && countDownListener != null) {
                    countDownListener.onCountdownFinish();
                }
            }
        });
        countDownAnimator.start();
    }
}
