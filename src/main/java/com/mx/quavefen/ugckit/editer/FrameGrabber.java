/*
 * Acts as the editer's thumbnail and processing listener. Each thumbnail bitmap is appended to the
 * shared thumbnailList in the order it arrives, and the completion result is passed to the single
 * optional listener; progress is ignored.
 */
package com.mx.quavefen.ugckit.editer;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/** Takes the video's thumbnails through the editer's processing and hands on its completion. */
public class FrameGrabber implements TXVideoEditer.TXThumbnailListener, TXVideoEditer.TXVideoProcessListener {
    public interface Listener {
        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public final VideoEditerSDK editerSDK;
    public Listener listener;

    public FrameGrabber(VideoEditerSDK editerSDK) {
        this.editerSDK = editerSDK;
    }

    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
        // Index and time are ignored, so the list's order is the arrival order; nothing here
        // clears it.
        editerSDK.thumbnailList.add(bitmap);
    }

    @Override
    public void onProcessProgress(float progress) {
    }

    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        if (listener != null) {
            listener.onProcessComplete(result);
        }
    }
}
