/*
 * A base activity whose finish reports resultCode, which stays canceled unless a song was chosen,
 * and stops any preview song first.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2;

import com.mx.quavefen.ugckit.module.effect.bgm2.layout.AudioController;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.fromstack.FromStack;

/** A music library screen: where it was opened from, and the result it closes with (RESULT_OK once a song is chosen). */
public class BaseBgmActivity extends ActivityBase {
    public String phase;
    public int resultCode = RESULT_CANCELED;

    public FromStack getFromStack() {
        return fromStack();
    }

    /** Stops the song being played. */
    public void stopPlaying() {
        AudioController.stopCurrent();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so that the caller receives it.
        setResult(resultCode);
        stopPlaying();
        super.finish();
    }
}
