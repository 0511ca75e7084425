/*
 * A linear layout holding one white close label built in code; tapping the label calls the
 * sound-effect listener's onClose when one is set.
 */
package com.mx.quavefen.ugckit.module.effect.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.innovation.takatak.R;

import shared.media.kit.record.RecordCallbacks.SoundEffectListener;

/** The record screen's sound panel; close goes back to the record controls. */
public class MixPanel extends LinearLayout {
    private SoundEffectListener listener;

    public MixPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView close = new TextView(context);
        close.setText(R.string.close);
        // ARGB 0xffffffff is opaque white.
        close.setTextColor(0xffffffff);
        close.setOnClickListener(v -> {
            // Taps made before a listener is set do nothing.
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(close);
    }

    public void setSoundEffectsSettingPannelListener(SoundEffectListener listener) {
        this.listener = listener;
    }
}
