/*
 * Hands this frame layout to the session's editer as the preview surface, with the chosen render
 * mode.
 */
package com.mx.quavefen.ugckit.module.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditConstants;

/** Where the editer draws the video's preview, fitted (1) or filled (2) as the render mode says. */
public class VideoPlayLayout extends FrameLayout {
    private VideoEditerSDK editerSDK;

    public VideoPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoEditerSDK(VideoEditerSDK sdk) {
        editerSDK = sdk;
    }

    public void setRenderMode(int mode) {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = this;
        param.renderMode = mode;
        // setVideoEditerSDK must come first, or editerSDK is null here; each call sets up the
        // preview again with the new mode.
        editerSDK.editer.initWithPreview(param);
    }
}
