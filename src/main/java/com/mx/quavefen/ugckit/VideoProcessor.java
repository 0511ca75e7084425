/*
 * Relays the SDK editer's generate-complete callback to a single listener and ignores progress;
 * with no listener set, the result is dropped.
 */
package com.mx.quavefen.ugckit;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/** Hands the SDK editer's generate result to its listener, the view that started it, while one is set. */
public class VideoProcessor implements TXVideoEditer.TXVideoGenerateListener {
    public Listener listener;

    public interface Listener {
        void onGenerated(TXVideoEditConstants.TXGenerateResult result);
    }

    @Override
    public void onGenerateProgress(float progress) {
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (listener != null) {
            listener.onGenerated(result);
        }
    }
}
