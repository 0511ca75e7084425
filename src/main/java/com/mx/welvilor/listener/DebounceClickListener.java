/*
 * Keeps one timestamp per instance, so one instance set on several views throttles them together.
 */
package com.mx.welvilor.listener;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on only when the previous one passed at least 500 ms earlier. */
public class DebounceClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public DebounceClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet. With clicks at 1000, 1300 and 1600 ms, only the first and last
        // pass, since a dropped click does not move the window.
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
