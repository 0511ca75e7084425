/*
 * A vertical column of six white text buttons, added in a fixed order, with an empty extraView
 * below them. One click handler tells them apart by identity and forwards each tap to a
 * RecordStateListener. The aspect button cycles 0, 1, 2 and reports the new value. The speed
 * button toggles its selected state and reports show or hide. The setters only change enabled,
 * selected or flash look, and none of them calls the listener.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.innovation.takatak.R;

import shared.media.kit.record.module.recorder.listener.RecordStateListener;

/** The right-hand controls: flip, flash, aspect, speed, timer and beauty. */
public class RecordRightLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Added last, so it sits under the six buttons.
     */
    public final View extraView;
    private final TextView flip;
    private final TextView flash;
    private final TextView aspectView;
    private final TextView speed;
    private final TextView timer;
    private final TextView beauty;
    private RecordStateListener listener;
    /**
     * Starts at 0 and is cycled modulo 3.
     */
    private int aspect;

    public RecordRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        flip = add(R.string.record_flip);
        flash = add(R.string.flash_off);
        aspectView = add(R.string.record_aspect);
        speed = add(R.string.record_speed);
        timer = add(R.string.record_timer);
        beauty = add(R.string.record_beauty);
        extraView = new View(context);
        addView(extraView);
    }

    /**
     * Each call appends to the bottom, so the order of calls in the constructor is the order on
     * screen. Padding is in pixels.
     */
    private TextView add(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setPadding(16, 16, 16, 16);
        view.setOnClickListener(this);
        addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener even the speed selection does not toggle.
        if (listener == null) {
            return;
        }
        if (v == flip) {
            listener.onFlipCamera();
        } else if (v == flash) {
            listener.onFlashToggle();
        } else if (v == aspectView) {
            // For example, 2 becomes 0, and a value of 5 set from outside becomes 0.
            setAspect((aspect + 1) % 3);
            listener.onAspectRatioChange(aspect);
        } else if (v == speed) {
            // The state is flipped before it is tested, so a tap on an unselected button selects
            // it and shows the speed bar.
            speed.setSelected(!speed.isSelected());
            if (speed.isSelected()) {
                listener.onSpeedShow();
            } else {
                listener.onSpeedHide();
            }
        } else if (v == timer) {
            listener.onTimerShow();
        } else if (v == beauty) {
            listener.onBeautyShow();
        }
    }

    public void setOnItemClickListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void setAspect(int aspect) {
        // Only the field changes. No view is updated and the listener is not told.
        this.aspect = aspect;
    }

    public void disableFlash() {
        // A disabled view gets no clicks, so flash taps stop reaching the listener.
        flash.setEnabled(false);
    }

    public void enableFlash() {
        flash.setEnabled(true);
    }

    public void setFlashIconResource(int resId) {
        // The drawable goes above the text.
        flash.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setFlashText(int resId) {
        flash.setText(resId);
    }

    public void setSpeedIconChecked(boolean checked) {
        // The listener is not called, so the next tap flips from this state.
        speed.setSelected(checked);
    }

    public void setSpeedIconEnable(boolean enable) {
        speed.setEnabled(enable);
    }

    public void setTimerIconEnable(boolean enable) {
        timer.setEnabled(enable);
    }

    public void setAspectIconEnable(boolean enable) {
        aspectView.setEnabled(enable);
    }
}
