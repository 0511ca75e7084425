/*
 * Starts the editer's generation into a fresh path, becoming its generate listener, and reports
 * the result together with that path when the editer signals completion. A running flag lets stop
 * cancel only work that is still under way.
 */
package com.mx.quavefen.ugckit.editer;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/** Makes the edited video into a new file at the resolution chosen for its source. */
public class VideoGenerator implements TXVideoEditer.TXVideoGenerateListener {
    public interface Listener {
        void onGenerated(TXVideoEditConstants.TXGenerateResult result, String videoPath);
    }

    public final VideoEditerSDK editerSDK;
    /**
     * Defaults to 720p; callers may set it before start.
     */
    public int resolution = TXVideoEditConstants.VIDEO_COMPRESSED_720P;
    public boolean resolutionSet;
    public Listener listener;
    private String outputPath;
    private boolean running;

    public VideoGenerator(VideoEditerSDK editerSDK) {
        this.editerSDK = editerSDK;
    }

    /** Starts making the video; [preview] is whether it is only for the preview. */
    public void start(boolean preview) {
        outputPath = VideoFileUtils.newVideoPath();
        running = true;
        // The listener is set before generating begins, so the completion reaches this object.
        editerSDK.editer.setVideoGenerateListener(this);
        editerSDK.editer.generateVideo(resolution, outputPath);
    }

    public void stop() {
        if (running) {
            running = false;
            editerSDK.editer.cancel();
        }
    }

    @Override
    public void onGenerateProgress(float progress) {
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Cleared before notifying, so a listener that calls stop sends no cancel for work already
        // finished.
        running = false;
        if (listener != null) {
            listener.onGenerated(result, outputPath);
        }
    }
}
