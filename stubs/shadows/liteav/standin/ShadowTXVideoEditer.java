/*
 * Stand-in for the native engine behind the video SDK's TXVideoEditer (a Robolectric shadow of just
 * that class, on the test class path). It keeps what is set on it; generateVideo writes the output
 * file from the inputs - the source video's bytes (no trimming or re-encoding without the engine),
 * or, for a picture list, each picture as PNG one after another - and reports progress and
 * completion through the SDK's own TXVideoGenerateListener on the main thread. The cut range and
 * the preview calls change nothing.
 */
package liteav.standin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = TXVideoEditer.class, isInAndroidSdk = false)
public class ShadowTXVideoEditer {
    /** How long each picture of a picture list shows, in ms. */
    public static final long PICTURE_MS = 3000;

    private String videoPath;
    private final List<Bitmap> pictures = new ArrayList<>();
    private boolean cancelled;
    private TXVideoEditer.TXVideoGenerateListener generateListener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    /** 0, or the SDK's ERR_SOURCE_NO_FOUND when there is no such file. */
    @Implementation
    protected int setVideoPath(String path) {
        videoPath = path;
        return path != null && new File(path).isFile() ? 0 : TXVideoEditConstants.ERR_SOURCE_NO_FOUND;
    }

    @Implementation
    protected int setPictureList(List<Bitmap> list, int fps) {
        pictures.clear();
        if (list != null) {
            pictures.addAll(list);
        }
        return pictures.isEmpty() ? -1 : 0;
    }

    /** The picture list's length in ms. */
    @Implementation
    protected long setPictureTransition(int type) {
        return pictures.size() * PICTURE_MS;
    }

    @Implementation
    protected void setCutFromTime(long startTime, long endTime) {
    }

    @Implementation
    protected void setVideoGenerateListener(TXVideoEditer.TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    @Implementation
    protected void generateVideo(int videoCompressed, String videoOutputPath) {
        cancelled = false;
        MediaFiles.post(() -> {
            if (!cancelled && generateListener != null) {
                generateListener.onGenerateProgress(0.5f);
            }
        });
        MediaFiles.post(() -> {
            if (cancelled) {
                return;
            }
            boolean ok = pictures.isEmpty()
                    ? videoPath != null && MediaFiles.concat(Collections.singletonList(videoPath), videoOutputPath)
                    : writePictures(videoOutputPath);
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = ok ? TXVideoEditConstants.GENERATE_RESULT_OK : TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = ok ? "" : "generate failed";
            if (generateListener != null) {
                generateListener.onGenerateProgress(1f);
                generateListener.onGenerateComplete(result);
            }
        });
    }

    private boolean writePictures(String out) {
        try (OutputStream os = new FileOutputStream(out)) {
            for (Bitmap picture : pictures) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void cancel() {
        cancelled = true;
    }

    @Implementation
    protected void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    @Implementation
    protected void startPlayFromTime(long startTime, long endTime) {
    }

    @Implementation
    protected void pausePlay() {
    }

    @Implementation
    protected void resumePlay() {
    }

    @Implementation
    protected void stopPlay() {
    }

    @Implementation
    protected void release() {
        generateListener = null;
    }

}
