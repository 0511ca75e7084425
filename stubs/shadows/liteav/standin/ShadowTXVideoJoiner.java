/*
 * Stand-in for the native engine behind the video SDK's TXVideoJoiner (a Robolectric shadow of just
 * that class, on the test class path): checks the inputs' tracks as setVideoPathList does, and
 * joinVideo (and the side-by-side splitJoinVideo) writes the inputs one after another into the output file, reporting progress and
 * completion through the SDK's own TXVideoJoinerListener on the main thread.
 */
package liteav.standin;

import android.content.Context;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = TXVideoJoiner.class, isInAndroidSdk = false)
public class ShadowTXVideoJoiner {
    private final List<String> paths = new ArrayList<>();
    private TXVideoJoiner.TXVideoJoinerListener listener;
    private boolean cancelled;

    @Implementation
    protected void __constructor__(Context context) {
    }

    /** 0, or the SDK's ERR_UNSUPPORT_VIDEO_FORMAT (-1001: no video track) or ERR_UNSUPPORT_AUDIO_FORMAT (-1004: no audio track). */
    @Implementation
    protected int setVideoPathList(List<String> videoPathList) {
        paths.clear();
        if (videoPathList == null) {
            return 0;
        }
        paths.addAll(videoPathList);
        for (String path : videoPathList) {
            MediaFiles.Info info = MediaFiles.read(path);
            if (info == null || !info.hasVideo) {
                return TXVideoEditConstants.ERR_UNSUPPORT_VIDEO_FORMAT;
            }
            if (!info.hasAudio) {
                return TXVideoEditConstants.ERR_UNSUPPORT_AUDIO_FORMAT;
            }
        }
        return 0;
    }

    @Implementation
    protected void setVideoJoinerListener(TXVideoJoiner.TXVideoJoinerListener listener) {
        this.listener = listener;
    }

    /**
     * The compression level is ignored here, while the SDK re-encodes the joined video at the
     * level asked.
     */
    @Implementation
    protected void joinVideo(int videoCompressed, String videoOutputPath) {
        cancelled = false;
        List<String> inputs = new ArrayList<>(paths);
        MediaFiles.post(() -> report(0.5f));
        MediaFiles.post(() -> {
            if (cancelled) {
                return;
            }
            TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
            boolean ok = !inputs.isEmpty() && MediaFiles.concat(inputs, videoOutputPath);
            result.retCode = ok ? TXVideoEditConstants.JOIN_RESULT_OK : TXVideoEditConstants.JOIN_RESULT_FAILED;
            result.descMsg = ok ? "" : "join failed";
            report(1f);
            if (listener != null) {
                listener.onJoinComplete(result);
            }
        });
    }

    /** The side-by-side join: the inputs one after another, as joinVideo (no compositing without the engine). */
    @Implementation
    protected void splitJoinVideo(int videoCompressed, String videoOutputPath) {
        joinVideo(videoCompressed, videoOutputPath);
    }

    /**
     * The rectangles and canvas size are ignored here, while the SDK places each input in its
     * rectangle on the canvas.
     */
    @Implementation
    protected void setSplitScreenList(List<TXVideoEditConstants.TXAbsoluteRect> rects, int canvasWidth, int canvasHeight) {
    }

    @Implementation
    protected void cancel() {
        cancelled = true;
    }

    private void report(float progress) {
        if (listener != null && !cancelled) {
            listener.onJoinProgress(progress);
        }
    }
}
