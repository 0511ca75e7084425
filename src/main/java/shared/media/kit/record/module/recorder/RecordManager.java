/*
 * Wraps one TXUGCRecord from the SDK, and the calls go in order. prepare and initConfig build the
 * music controller and the settings, and init binds the recorder, clears old parts and picks the
 * cache directory. startCameraPreview, startRecord, pauseRecord and stopRecord then run a session.
 * recordState is set along the start, pause, stop and complete paths; SDK progress and completion
 * go to recordCallback, and part changes go to stateListener. Before init, record is null:
 * getPartsManager, switchCamera and release check for that, and the rest expect it set.
 */
package shared.media.kit.record.module.recorder;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;

import shared.media.kit.record.module.recorder.listener.RecordEventListener;

/**
 * The recorder of the record screen, over the SDK's TXUGCRecord: the camera preview, the parts
 * (the first start begins the video, later ones resume it) and the video they make on stop.
 * recordState: 1 recording, 2 idle, 3 making the video.
 */
public class RecordManager implements TXRecordCommon.ITXVideoRecordListener {
    /** The view told of the recorder's progress and of the video made. */
    public interface RecordCallback {
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordCommon.TXRecordResult result);
    }

    public TXUGCRecord record;
    public BgmController bgmController;
    public RecordConfig config;
    public RecordVideoConfig videoConfig;
    public int recordState = 2;
    public String videoPath;
    public String coverPath;
    public boolean frontCamera = true;
    public RecordEventListener stateListener;
    public RecordCallback recordCallback;
    private File outputDir;

    public void prepare() {
        bgmController = new BgmController(this);
    }

    public void initConfig() {
        config = new RecordConfig();
    }

    public void init(Context context) {
        record = TXUGCRecord.getInstance(context.getApplicationContext());
        // This manager becomes the recorder's listener, so progress and completion reach the
        // callbacks below.
        record.setVideoRecordListener(this);
        // A new record screen starts without the parts of an earlier one.
        record.getPartsManager().deleteAllParts();
        // Videos and covers are written to the app's cache directory, under the names chosen in
        // startRecord.
        outputDir = context.getCacheDir();
    }

    public void setVideoConfig(RecordVideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setState(int state) {
        recordState = state;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
        if (record != null) {
            record.switchCamera(front);
        }
    }

    public void startCameraPreview(TXCloudVideoView view, int mode) {
        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        simpleConfig.isFront = frontCamera;
        // Quality falls back to high when no video config has been set; initConfig must have run,
        // since the durations are read from config.
        simpleConfig.videoQuality = videoConfig != null ? videoConfig.quality : TXRecordCommon.VIDEO_QUALITY_HIGH;
        simpleConfig.minDuration = config.minDuration;
        simpleConfig.maxDuration = config.maxDuration;
        record.startCameraSimplePreview(simpleConfig, view);
    }

    public void stopCameraPreview() {
        record.stopCameraPreview();
    }

    /** Starts a part: the first one begins a new video, the next ones add to it. -1 when the recorder refuses. */
    public int startRecord() {
        int result;
        if (getPartsManager().getPartsPathList().isEmpty()) {
            // The video and the cover share one timestamp; for example, now 1234 gives
            // record_1234.mp4 and record_1234.jpg, so the pair matches.
            long now = System.currentTimeMillis();
            videoPath = new File(outputDir, "record_" + now + ".mp4").getPath();
            coverPath = new File(outputDir, "record_" + now + ".jpg").getPath();
            result = record.startRecord(videoPath, coverPath);
        } else {
            result = record.resumeRecord();
        }
        // Any non-zero SDK code becomes -1, and recordState is left as it was.
        if (result != 0) {
            return -1;
        }
        recordState = 1;
        return 0;
    }

    /** Ends the part being recorded. */
    public void pauseRecord() {
        // Only acts while recording, so a repeated pause or a pause while idle does nothing, and
        // stateListener hears only real part ends.
        if (recordState == 1) {
            record.pauseRecord();
            recordState = 2;
            if (stateListener != null) {
                stateListener.onRecordPartChanged();
            }
        }
    }

    /** Makes the video of the parts; it comes to the callback's onRecordComplete. */
    public void stopRecord() {
        // Returns without any change only when there are no parts and none is recording.
        if (getPartsManager().getPartsPathList().isEmpty() && recordState != 1) {
            return;
        }
        // State 3 is set before the SDK call, and onRecordComplete puts it back to 2.
        recordState = 3;
        record.stopRecord();
    }

    public void deleteLastPart() {
        getPartsManager().deleteLastPart();
        if (stateListener != null) {
            stateListener.onRecordPartChanged();
        }
    }

    public TXUGCPartsManager getPartsManager() {
        // Null before init, so callers must check.
        return record == null ? null : record.getPartsManager();
    }

    public void reset() {
        // pauseRecord ends any recording part first; the state is then forced to 2, even out of 3.
        pauseRecord();
        recordState = 2;
    }

    public void release() {
        // Music and preview are stopped and the parts deleted only when the recorder exists; the
        // state becomes idle either way.
        if (record != null) {
            record.stopBGM();
            record.stopCameraPreview();
            getPartsManager().deleteAllParts();
        }
        recordState = 2;
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (recordCallback != null) {
            recordCallback.onRecordProgress(milliSecond);
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // The state goes back to idle before the callback, so the callback already sees 2.
        recordState = 2;
        if (recordCallback != null) {
            recordCallback.onRecordComplete(result);
        }
    }
}
