/*
 * Inflates a layout holding three note images into this RelativeLayout and keeps them, together
 * with an optional countdown timer and an active flag, as public fields. stop() clears the flag,
 * cancels and drops the timer, and clears each note's animation before hiding it with GONE.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.next.innovation.takatak.R;

public class MusicNoteView extends RelativeLayout {
    public long timeout = 0;
    public ImageView note1, note2, note3;
    public CountDownTimer timer;
    public boolean active = false;

    public MusicNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.view_music_note, this);
        note1 = view.findViewById(R.id.iv_note_1);
        note2 = view.findViewById(R.id.iv_note_2);
        note3 = view.findViewById(R.id.iv_note_3);
    }

    public void stop() {
        active = false;
        if (timer != null) {
            timer.cancel();
            // Nulling the reference lets a later null check tell that no timer is pending.
            timer = null;
        }

        note1.clearAnimation();
        note1.setVisibility(View.GONE);

        note2.clearAnimation();
        note2.setVisibility(View.GONE);

        note3.clearAnimation();
        note3.setVisibility(View.GONE);
    }
}
