/*
 * Builds a horizontal strip of two white text buttons in code and reports the user's choice to one
 * TimerSelectListener. A caller opens the panel through setMaxDuration, which stores the limit and
 * makes the panel visible. Both buttons then hide it again: start asks for the countdown, and
 * close calls onClose.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.innovation.takatak.R;

import shared.media.kit.record.RecordCallbacks.TimerSelectListener;

/** The timer: a 3 s countdown starts the recording; close goes back. */
public class ShootTimerSelectPanel extends LinearLayout {
    public boolean countdownEnabled;
    public int maxDuration;
    private TimerSelectListener listener;

    public ShootTimerSelectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView start = new TextView(context);
        start.setText(R.string.record_timer_start);
        start.setTextColor(0xffffffff);
        start.setPadding(16, 16, 16, 16);
        // Start hides the panel without calling onClose, so the listener hears only
        // onTimerSelected. countdownEnabled stays true afterwards, since nothing in this class
        // sets it back.
        start.setOnClickListener(v -> {
            countdownEnabled = true;
            setVisibility(GONE);
            if (listener != null) {
                listener.onTimerSelected(3);
            }
        });
        addView(start);
        TextView close = new TextView(context);
        close.setText(R.string.close);
        close.setTextColor(0xffffffff);
        close.setPadding(16, 16, 16, 16);
        close.setOnClickListener(v -> hide());
        addView(close);
    }

    public void setOnTimerSelectListener(TimerSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onClose();
        }
    }
}
