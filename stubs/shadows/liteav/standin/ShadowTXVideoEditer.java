/*
 * Stand-in for the native engine behind the video SDK's TXVideoEditer (a Robolectric shadow of just
 * that class, on the test class path). It keeps what is set on it; generateVideo writes the output
 * file from the inputs - the source video's bytes (no trimming, re-encoding or mixing of the edits
 * without the engine), or, for a picture list, each picture as PNG one after another - and reports
 * progress and completion through the SDK's own TXVideoGenerateListener on the main thread.
 * processVideo hands out black thumbnails of the size asked (no decoder); the preview plays on the
 * main looper's clock. The cut range changes nothing.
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
    private TXVideoEditer.TXThumbnailListener thumbnailListener;
    private TXVideoEditer.TXVideoProcessListener processListener;
    private TXVideoEditer.TXVideoPreviewListener previewListener;
    private TXVideoEditConstants.TXThumbnail thumbnail;
    private boolean previewing;
    private long previewAt;
    private long previewEnd;
    /** What the edit set, for the made video and for a test to read. */
    public String bgmPath;
    public boolean reverse;
    public List<TXVideoEditConstants.TXSpeed> speedList;
    public List<TXVideoEditConstants.TXRepeat> repeatList;
    public List<TXVideoEditConstants.TXPaster> pasterList;
    public List<TXVideoEditConstants.TXSubtitle> subtitleList;
    public Bitmap filter;
    public final List<Integer> effects = new ArrayList<>();
    private final Runnable previewTick = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            previewAt = Math.min(previewAt + 100, previewEnd);
            if (previewListener != null) {
                previewListener.onPreviewProgress((int) (previewAt * 1000));
            }
            if (previewAt >= previewEnd) {
                previewing = false;
                if (previewListener != null) {
                    previewListener.onPreviewFinished();
                }
                return;
            }
            MediaFiles.postDelayed(this, 100);
        }
    };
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

    /**
     * The start and end times are ignored here, while the SDK limits the preview and the generated
     * video to this range.
     */
    @Implementation
    protected void setCutFromTime(long startTime, long endTime) {
    }

    @Implementation
    protected void setVideoGenerateListener(TXVideoEditer.TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    /**
     * The compression level is ignored here, while the SDK encodes the output at the level asked.
     */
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

    /**
     * The preview parameters are ignored and no view is bound here, while the SDK renders the
     * preview into the view they name.
     */
    @Implementation
    protected void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    @Implementation
    protected void setTXVideoPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    /** The preview plays from [startTime] to [endTime] (ms) on the main looper's clock, telling its progress every 100 ms. */
    @Implementation
    protected void startPlayFromTime(long startTime, long endTime) {
        previewAt = startTime;
        previewEnd = endTime;
        resumePlay();
    }

    @Implementation
    protected void pausePlay() {
        previewing = false;
    }

    @Implementation
    protected void resumePlay() {
        if (!previewing && previewAt < previewEnd) {
            previewing = true;
            MediaFiles.remove(previewTick);
            MediaFiles.postDelayed(previewTick, 100);
        }
    }

    @Implementation
    protected void stopPlay() {
        previewing = false;
    }

    @Implementation
    protected void previewAtTime(long timeMs) {
        previewAt = timeMs;
    }

    @Implementation
    protected void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Implementation
    protected void setThumbnailListener(TXVideoEditer.TXThumbnailListener listener) {
        thumbnailListener = listener;
    }

    @Implementation
    protected void setVideoProcessListener(TXVideoEditer.TXVideoProcessListener listener) {
        processListener = listener;
    }

    /** The thumbnails asked for (black frames of their size: no decoder), then the processing's end. */
    @Implementation
    protected void processVideo() {
        MediaFiles.Info info = MediaFiles.read(videoPath);
        int count = thumbnail == null ? 0 : thumbnail.count;
        MediaFiles.post(() -> {
            for (int i = 0; i < count && thumbnailListener != null; i++) {
                long time = info == null ? 0 : info.durationMs * i / count;
                thumbnailListener.onThumbnail(i, time, MediaFiles.blackFrame(thumbnail.width, thumbnail.height));
            }
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = info == null ? TXVideoEditConstants.GENERATE_RESULT_FAILED : TXVideoEditConstants.GENERATE_RESULT_OK;
            if (processListener != null) {
                processListener.onProcessComplete(result);
            }
        });
    }

    /**
     * Rotation and bitrate are ignored here, while the SDK applies them to the preview and to the
     * generated video.
     */
    @Implementation
    protected void setRenderRotation(int rotation) {
    }

    @Implementation
    protected void setVideoBitrate(int bitrate) {
    }

    /** 0, or -1 when the music is no readable MP4/M4A file; null takes the music off. */
    @Implementation
    protected int setBGM(String path) {
        if (path != null && MediaFiles.read(path) == null) {
            return -1;
        }
        bgmPath = path;
        return 0;
    }

    /**
     * The music's volume, the video's volume, the music's start and end times and looping are all
     * ignored here, while the SDK applies them when mixing the sound.
     */
    @Implementation
    protected void setBGMVolume(float volume) {
    }

    @Implementation
    protected void setVideoVolume(float volume) {
    }

    @Implementation
    protected void setBGMStartTime(long startTime, long endTime) {
    }

    @Implementation
    protected void setBGMLoop(boolean loop) {
    }

    @Implementation
    protected void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Implementation
    protected void setSpeedList(List<TXVideoEditConstants.TXSpeed> list) {
        speedList = list;
    }

    @Implementation
    protected void setRepeatPlay(List<TXVideoEditConstants.TXRepeat> list) {
        repeatList = list;
    }

    @Implementation
    protected void setPasterList(List<TXVideoEditConstants.TXPaster> list) {
        pasterList = list;
    }

    /**
     * Animated pasters are dropped here, while the SDK draws them over the video.
     */
    @Implementation
    protected void setAnimatedPasterList(List<TXVideoEditConstants.TXAnimatedPaster> list) {
    }

    @Implementation
    protected void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> list) {
        subtitleList = list;
    }

    /**
     * Only the left filter image is kept here; the intensities, the right image and the split
     * ratio are ignored, while the SDK blends the two filters at that ratio.
     */
    @Implementation
    protected void setFilter(Bitmap left, float leftIntensity, Bitmap right, float rightIntensity, float leftRatio) {
        filter = left;
    }

    @Implementation
    protected void startEffect(int type, long startTime) {
        effects.add(type);
    }

    /**
     * The end time is ignored, so effects only record their type here, while the SDK applies each
     * effect only from its start time to its end time.
     */
    @Implementation
    protected void stopEffect(int type, long endTime) {
    }

    /**
     * Only the generate listener is cleared here, while the SDK also frees its native resources.
     */
    @Implementation
    protected void release() {
        generateListener = null;
    }

}
