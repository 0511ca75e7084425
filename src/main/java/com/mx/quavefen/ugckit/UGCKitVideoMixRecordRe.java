/*
 * Records the camera beside a video and joins the two into one side-by-side clip. setMixRecordInfo
 * loads the video and sets the recording's length limit. toggleRecord starts, pauses and resumes
 * the recorder, keeping the video's playback at the same point. finishRecord stops the recording,
 * whether called from the done button or from the progress callback once the limit is reached. The
 * recorder then calls onRecordComplete, which hands the recording and the video to a joiner, and
 * onJoinComplete passes the joined file to the MixRecordListener. The started and recording flags
 * carry the state between these steps, and releaseResources ends it.
 */
package com.mx.quavefen.ugckit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.sdk.beauty.DefaultEffectKit;

import com.mx.quavefen.beauty.view.EffectPanel;
import com.mx.quavefen.shortv.videochoose.TCTripleRecordVideoPickerActivity;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.module.mixrecord.MixClipListener;
import com.mx.quavefen.ugckit.module.mixrecord.MixRecordInfo;
import com.mx.quavefen.ugckit.module.mixrecord.MixRecordListener;
import com.mx.quavefen.ugckit.module.mixrecord.TripleRecordPlayerViews;
import com.mx.quavefen.ugckit.module.record.RecordPrefs;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import app.core.video.kit.result.VideoKitResult;
import media.effect.beauty.kit.BeautyKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Records the camera beside a video (a duet): the video plays in the first slot while the camera
 * records into the middle one, as long as the video lasts at most. Before recording, another video
 * can be picked to record beside. Record starts and pauses, done stops; the recording and the video
 * are then joined side by side into one video for the listener.
 */
public class UGCKitVideoMixRecordRe extends FrameLayout implements TXRecordCommon.ITXVideoRecordListener,
        TXVideoJoiner.TXVideoJoinerListener {

    /** Starts and stops the camera's preview in the camera slot. */
    public class CameraHelper {
        /**
         * True only after startCameraSimplePreview returned 0, so a failed start is tried again on
         * the next resume.
         */
        private boolean previewing;

        public void resume() {
            if (previewing) {
                return;
            }
            TXRecordCommon.TXUGCSimpleConfig config = new TXRecordCommon.TXUGCSimpleConfig();
            config.isFront = frontCamera;
            config.videoQuality = TXRecordCommon.VIDEO_QUALITY_HIGH;
            // The camera preview renders into the player views' video view, which is the slot the
            // recording shows in.
            previewing = recorder.startCameraSimplePreview(config, playViews.getVideoView()) == 0;
        }

        public void pause() {
            // A running recording is paused first, so the video's playback stops with it and the
            // record button's text is reset.
            if (recording) {
                toggleRecord();
            }
            recorder.stopCameraPreview();
            previewing = false;
        }

        public void setFrontCamera(boolean front) {
            // Stored so that a later resume opens the same camera.
            frontCamera = front;
            recorder.switchCamera(front);
        }
    }

    public MixClipListener clipListener;
    public boolean needsRelayout;
    public final CameraHelper cameraHelper = new CameraHelper();
    public int videoWidth;
    public int videoHeight;
    public RecordPrefs recordPrefs;
    public boolean frontCamera = true;
    public String effectId;

    private final TXUGCRecord recorder;
    private final TitleBarLayout titleBar;
    private final TripleRecordPlayerViews playViews;
    private final TextView recordButton;
    private final View doneButton;
    private final ProgressBar progressBar;
    private final EffectPanel effectPanel;
    private final List<String> effectTypeList = new ArrayList<>();
    private MixRecordInfo mixRecordInfo;
    private MixRecordListener listener;
    /**
     * The recorder is capturing now; false while paused between segments.
     */
    private boolean recording;
    /**
     * A recording has begun and not yet been stopped, spanning pauses; it decides between
     * startRecord and resumeRecord and blocks picking another video.
     */
    private boolean started;
    /**
     * The recorder's last reported progress, used to seek the video on resume and as the result's
     * duration.
     */
    private long recordedMs;
    /**
     * The video's length in ms; 0 when there is no video, and then recording never starts.
     */
    private long maxDuration;
    private String recordPath;
    private String coverPath;
    private String outputPath;

    public UGCKitVideoMixRecordRe(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mix_record_layout, this);
        titleBar = findViewById(R.id.title_bar);
        playViews = findViewById(R.id.mix_play_views);
        recordButton = findViewById(R.id.tv_mix_record);
        doneButton = findViewById(R.id.iv_mix_done);
        progressBar = findViewById(R.id.mix_progress);
        effectPanel = findViewById(R.id.mix_effect_panel);
        recorder = TXUGCRecord.getInstance(context.getApplicationContext());
        recorder.setVideoRecordListener(this);
        BeautyKit beautyKit = new BeautyKit(recorder);
        effectPanel.setBeautyKit(beautyKit);
        recordButton.setOnClickListener(v -> toggleRecord());
        doneButton.setOnClickListener(v -> finishRecord());
        // The cast needs this view to be hosted in a FragmentActivity.
        findViewById(R.id.tv_mix_effect).setOnClickListener(v ->
                effectPanel.showEffectPanel(((FragmentActivity) getContext()).getSupportFragmentManager()));
        // Another video picked to record beside: its path comes back to the screen for request 100.
        findViewById(R.id.tv_mix_add).setOnClickListener(v -> {
            // Once a recording has begun, the video beside it can't be swapped.
            if (!started) {
                ((Activity) getContext()).startActivityForResult(new Intent(getContext(), TCTripleRecordVideoPickerActivity.class), 100);
            }
        });
        // A picked clip replaces the video in the first slot, and setMixRecordInfo runs again to
        // reread its length and restart the players.
        clipListener = (index, path) -> {
            if (mixRecordInfo != null && path != null) {
                mixRecordInfo.videoPaths.set(0, path);
                setMixRecordInfo(mixRecordInfo);
            }
        };
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public TripleRecordPlayerViews getPlayViews() {
        return playViews;
    }

    public EffectPanel getRecordEffectPanel() {
        return effectPanel;
    }

    public void setOnMixRecordListener(MixRecordListener listener) {
        this.listener = listener;
    }

    /** The video to record beside plays in the first slot; the recording lasts as long as it at most. */
    public void setMixRecordInfo(MixRecordInfo info) {
        mixRecordInfo = info;
        // An empty path list gives a null path, a maxDuration of 0 and an empty first slot.
        String path = info.videoPaths.isEmpty() ? null : info.videoPaths.get(0);
        TXVideoEditConstants.TXVideoInfo videoInfo = path == null ? null
                : TXVideoInfoReader.getInstance(getContext()).getVideoFileInfo(path);
        maxDuration = videoInfo == null ? 0 : videoInfo.duration;
        // Progress is in ms, so the bar's range is the video's length, for example 0 to 15000.
        progressBar.setMax((int) maxDuration);
        playViews.playVideo(0, path);
        // The second slot is cleared and everything paused, so the video only plays while
        // recording runs.
        playViews.playVideo(1, null);
        playViews.pauseAll();
    }

    /** The title can be used, and the camera starts, once the permissions are held. */
    public void setMiddleTitleEnabled() {
        titleBar.getMiddleGroup().setEnabled(true);
        cameraHelper.resume();
        recordButton.setEnabled(true);
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void applyEffect(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ((DefaultEffectKit) effectPanel.effectKit).setMotionTmpl(path);
        // The current effectId is logged with every applied template, duplicates included, and
        // getEffectTypes folds them later.
        effectTypeList.add(effectId);
    }

    /** The effects used, each once, comma-separated. */
    public String getEffectTypes() {
        StringBuilder sb = new StringBuilder();
        // The LinkedHashSet drops repeats but keeps first-use order, for example ["a", "b", "a",
        // null] gives "a,b".
        for (String type : new LinkedHashSet<>(effectTypeList)) {
            if (!TextUtils.isEmpty(type)) {
                sb.append(sb.length() == 0 ? "" : ",").append(type);
            }
        }
        return sb.toString();
    }

    /** Starts or resumes recording with the video playing from the same point, or pauses both. */
    public void toggleRecord() {
        if (recording) {
            recorder.pauseRecord();
            playViews.pausePlayback();
            recording = false;
        } else if (recordedMs < maxDuration) {
            int result;
            if (started) {
                result = recorder.resumeRecord();
            } else {
                File dir = getContext().getCacheDir();
                // The timestamp keeps each session's file apart in the cache directory.
                recordPath = new File(dir, "mix_record_" + System.currentTimeMillis() + ".mp4").getPath();
                coverPath = recordPath.replace(".mp4", ".jpg");
                result = recorder.startRecord(recordPath, coverPath);
                // Only a successful start marks the session begun, so a failed start is retried as
                // a fresh start.
                started = result == 0;
            }
            if (result != 0) {
                // On failure the video is left paused and the button keeps its text.
                return;
            }
            // The video is seeked to the recorded length so both stay in step, for example
            // resuming after 4200 ms of recording plays the video from 4200 ms.
            playViews.seekTo(recordedMs);
            playViews.resumeAll();
            recording = true;
        }
        recordButton.setText(recording ? R.string.mix_record_pause : R.string.mix_record_start);
    }

    /** Stops a recording that has begun; it is then joined beside the video. */
    public void finishRecord() {
        if (!started) {
            return;
        }
        if (recording) {
            // Pausing first also stops the video's playback and resets the button.
            toggleRecord();
        }
        // Cleared before stopRecord so a repeated done tap or progress callback returns early
        // instead of stopping twice.
        started = false;
        recorder.stopRecord();
    }

    @Override
    public void onRecordEvent(int event, android.os.Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        recordedMs = milliSecond;
        progressBar.setProgress((int) milliSecond);
        // Reaching the video's length ends the recording, for example progress 15020 against a
        // maxDuration of 15000.
        if (recording && milliSecond >= maxDuration) {
            finishRecord();
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (result.retCode < 0 || mixRecordInfo == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(result.videoPath);
        // The recording comes first and the video after it, matching the order of the two rects
        // below.
        paths.addAll(mixRecordInfo.videoPaths);
        TXVideoJoiner joiner = new TXVideoJoiner(getContext());
        if (joiner.setVideoPathList(paths) != 0) {
            return;
        }
        // Each half gets half the target width, for example width 720 places the left rect at
        // 0–360 and the right at 360–720; an odd width drops one pixel.
        int half = mixRecordInfo.width / 2;
        TXVideoEditConstants.TXAbsoluteRect left = new TXVideoEditConstants.TXAbsoluteRect();
        left.width = half;
        left.height = mixRecordInfo.height;
        TXVideoEditConstants.TXAbsoluteRect right = new TXVideoEditConstants.TXAbsoluteRect();
        right.x = half;
        right.width = half;
        right.height = mixRecordInfo.height;
        joiner.setSplitScreenList(Arrays.asList(left, right), mixRecordInfo.width, mixRecordInfo.height);
        joiner.setVideoJoinerListener(this);
        // Written next to the recording, for example mix_record_123.mp4 becomes
        // mix_record_123_duet.mp4.
        outputPath = result.videoPath.replace(".mp4", "_duet.mp4");
        joiner.splitJoinVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outputPath);
    }

    @Override
    public void onJoinProgress(float progress) {
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        if (listener == null) {
            return;
        }
        VideoKitResult kitResult = new VideoKitResult();
        // The joiner's return code is passed on unchanged, so the listener must check it before
        // using videoPath.
        kitResult.errorCode = result.retCode;
        kitResult.videoPath = outputPath;
        kitResult.coverPath = coverPath;
        kitResult.duration = recordedMs;
        listener.onResult(kitResult);
    }

    /** Back pauses a running recording, or leaves. */
    public void handleBackPressed() {
        if (recording) {
            toggleRecord();
        } else if (listener != null) {
            listener.onCancel();
        }
    }

    public void stopPreview() {
        cameraHelper.pause();
        playViews.pauseAll();
    }

    public void releaseResources() {
        // The listener is detached first, so no callbacks reach this view while the recorder is
        // torn down; the recorded parts are then deleted.
        recorder.setVideoRecordListener(null);
        recorder.getPartsManager().deleteAllParts();
        recorder.release();
        playViews.stopAll();
    }

}
