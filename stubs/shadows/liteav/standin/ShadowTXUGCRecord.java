/*
 * Stand-in for the native engine and the camera behind the video SDK's TXUGCRecord (a Robolectric
 * shadow of just that class, on the test class path). The camera is a device: the stand-in camera
 * films the clip a test sets in [cameraClip]. While recording, progress comes every 100 ms of the
 * main looper's clock; pauseRecord ends a part (a copy of the camera clip, as long as the time
 * recorded) in the SDK's own TXUGCPartsManager; stopRecord writes the parts one after another into
 * the output video, a black cover of the clip's size beside it, and reports through the SDK's own
 * ITXVideoRecordListener on the main thread. Its beauty manager is a StandInBeautyManager. The BGM's length is read from its MP4 boxes.
 */
package liteav.standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.PartInfo;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = TXUGCRecord.class, isInAndroidSdk = false)
public class ShadowTXUGCRecord {
    /** The clip the stand-in camera films; without one the camera can't open. */
    public static String cameraClip;

    private Context context;
    private final StandInBeautyManager beautyManager = new StandInBeautyManager();
    private TXUGCPartsManager parts;
    private TXRecordCommon.ITXVideoRecordListener listener;
    private boolean previewing;
    private boolean recording;
    private boolean front;
    private long partStart;
    private String videoPath;
    private String coverPath;
    private int partIndex;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (listener != null) {
                // Progress is the parts already kept plus the open part on the main looper's
                // uptime clock: 1500 ms of parts and 300 ms since resumeRecord give 1800. Under
                // Robolectric's paused looper it moves only as a test advances that clock.
                listener.onRecordProgress(parts.getDuration() + SystemClock.uptimeMillis() - partStart);
            }
            MediaFiles.postDelayed(this, 100);
        }
    };

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context.getApplicationContext();
        parts = new TXUGCPartsManager(this.context);
    }

    @Implementation
    protected void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        if (cameraClip == null) {
            return -1;
        }
        front = config == null || config.isFront;
        previewing = true;
        return 0;
    }

    @Implementation
    protected void stopCameraPreview() {
        previewing = false;
    }

    @Implementation
    protected TXUGCPartsManager getPartsManager() {
        return parts;
    }

    @Implementation
    protected int startRecord() {
        return startRecord(new File(context.getCacheDir(), "record.mp4").getPath(), null);
    }

    @Implementation
    protected int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return TXRecordCommon.START_RECORD_ERR_IS_IN_RECORDING;
        }
        if (!previewing) {
            return TXRecordCommon.START_RECORD_ERR_NOT_INIT;
        }
        if (videoPath == null || videoPath.isEmpty()) {
            return TXRecordCommon.START_RECORD_ERR_VIDEO_PATH_IS_EMPTY;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        return resumeRecord();
    }

    @Implementation
    protected int resumeRecord() {
        if (recording || !previewing) {
            return -1;
        }
        recording = true;
        partStart = SystemClock.uptimeMillis();
        MediaFiles.postDelayed(tick, 100);
        return 0;
    }

    @Implementation
    protected int pauseRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        File part = new File(context.getCacheDir(), "record_part_" + (partIndex++) + ".mp4");
        if (MediaFiles.concat(Collections.singletonList(cameraClip), part.getPath())) {
            PartInfo info = new PartInfo();
            info.setPath(part.getPath());
            // The stated duration is the elapsed clock time, while the part's file is always a
            // whole copy of cameraClip whatever its length; the SDK's part holds just the video
            // filmed.
            info.setDuration(SystemClock.uptimeMillis() - partStart);
            parts.addClipInfo(info);
        }
        return 0;
    }

    @Implementation
    protected int stopRecord() {
        pauseRecord();
        List<String> inputs = new ArrayList<>(parts.getPartsPathList());
        String out = videoPath;
        String cover = coverPath;
        MediaFiles.post(() -> {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            boolean ok = out != null && !inputs.isEmpty() && MediaFiles.concat(inputs, out) && writeCover(cover);
            result.retCode = ok ? TXRecordCommon.RECORD_RESULT_OK : TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = ok ? "" : "record failed";
            result.videoPath = ok ? out : null;
            result.coverPath = ok ? cover : null;
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
        return 0;
    }

    private boolean writeCover(String cover) {
        if (cover == null) {
            return true;
        }
        MediaFiles.Info info = MediaFiles.read(cameraClip);
        Bitmap frame = info == null ? MediaFiles.blackFrame(1, 1) : MediaFiles.blackFrame(info.width, info.height);
        try (FileOutputStream os = new FileOutputStream(cover)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void release() {
        recording = false;
        previewing = false;
        listener = null;
    }

    @Implementation
    protected boolean switchCamera(boolean isFront) {
        front = isFront;
        return true;
    }

    /** The music's length in ms, or -1 when it is no readable MP4. */
    @Implementation
    protected int setBGM(String path) {
        MediaFiles.Info info = MediaFiles.read(path);
        return info == null ? -1 : (int) info.durationMs;
    }

    @Implementation
    protected boolean playBGMFromTime(int startTime, int endTime) {
        // The BGM calls report success without playing anything, and the volumes given are not
        // kept.
        return true;
    }

    @Implementation
    protected boolean stopBGM() {
        return true;
    }

    @Implementation
    protected boolean pauseBGM() {
        return true;
    }

    @Implementation
    protected boolean resumeBGM() {
        return true;
    }

    @Implementation
    protected boolean setBGMVolume(float volume) {
        return true;
    }

    @Implementation
    protected boolean setMicVolume(float volume) {
        return true;
    }

    /** A rear camera's torch; the front camera has none. */
    @Implementation
    protected boolean toggleTorch(boolean enable) {
        // No torch state is kept. front comes from the preview config (true when none was given)
        // or from switchCamera.
        return !front;
    }

    @Implementation
    protected int getMaxZoom() {
        // A fixed 10, unlike the SDK, which reports the open camera's zoom range.
        return 10;
    }

    @Implementation
    protected boolean setZoom(int value) {
        return true;
    }

    /**
     * These setters do nothing: no focus, ratio, speed, resolution, bitrate, rotation, mute,
     * filter or beauty depth reaches the output, which is always cameraClip's bytes.
     */
    @Implementation
    protected void setFocusPosition(float x, float y) {
    }

    @Implementation
    protected void setAspectRatio(int ratio) {
    }

    @Implementation
    protected void setRecordSpeed(int speed) {
    }

    @Implementation
    protected void setVideoResolution(int resolution) {
    }

    @Implementation
    protected void setVideoBitrate(int bitrate) {
    }

    @Implementation
    protected void setHomeOrientation(int orientation) {
    }

    @Implementation
    protected void setRenderRotation(int rotation) {
    }

    @Implementation
    protected void setMute(boolean mute) {
    }

    @Implementation
    protected TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Implementation
    protected void setMotionTmpl(String path) {
        beautyManager.setMotionTmpl(path);
    }

    @Implementation
    protected void setFilter(Bitmap image) {
    }

    @Implementation
    protected void setSpecialRatio(float ratio) {
    }

    @Implementation
    protected void setBeautyDepth(int style, int beauty, int white, int ruddy) {
    }

    @Resetter
    public static void reset() {
        cameraClip = null;
        // Clears the SDK's own singleton field, so the next test's TXUGCRecord.getInstance builds
        // a fresh recorder and shadow rather than reusing this one.
        ReflectionHelpers.setStaticField(TXUGCRecord.class, "instance", null);
    }
}
