/*
 * Shows BgmInfo.name in one white TextView. The whole panel is clickable, and a click calls the
 * listener's onClose.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.video.kit.media.music.BgmInfo;

import shared.media.kit.record.RecordCallbacks.MusicChangeListener;

/** The chosen song's name over the preview while it plays; a tap closes it. */
public class RecordMusicPannel extends LinearLayout {
    private final TextView name;
    private MusicChangeListener listener;

    public RecordMusicPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        name = new TextView(context);
        name.setTextColor(0xffffffff);
        addView(name);
        // The click is set on the panel, not the text, so a tap anywhere in it counts. It does
        // nothing until a listener is set.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setOnMusicChangeListener(MusicChangeListener listener) {
        this.listener = listener;
    }

    public void setMusicInfo(BgmInfo info) {
        // info must be non-null. Only its name is read.
        name.setText(info.name);
    }
}
