/*
 * Builds one white TextView per entry of R.array.record_speeds, in array order. Each one hands its
 * array index to the listener as the speed.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.innovation.takatak.R;

import shared.media.kit.record.RecordCallbacks.RecordSpeedClickListener;

/** The five record speeds, slowest first; 2 is normal. */
public class RecordSpeedLayout extends LinearLayout {
    private RecordSpeedClickListener listener;

    public RecordSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = getResources().getStringArray(R.array.record_speeds);
        for (int i = 0; i < names.length; i++) {
            // The index is copied to a final local so each lambda keeps its own value.
            final int speed = i;
            TextView view = new TextView(context);
            view.setText(names[i]);
            view.setTextColor(0xffffffff);
            view.setPadding(16, 16, 16, 16);
            view.setOnClickListener(v -> {
                // Taps before a listener is set do nothing.
                if (listener != null) {
                    listener.onSpeedSelected(speed);
                }
            });
            addView(view);
        }
    }

    public void setOnRecordSpeedListener(RecordSpeedClickListener listener) {
        this.listener = listener;
    }
}
