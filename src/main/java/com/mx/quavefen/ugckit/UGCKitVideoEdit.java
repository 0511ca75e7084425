/*
 * Runs the full video-editing screen on top of BaseEditView. Every constructor calls initViews,
 * which builds an EditorSession, a VideoProcessor and a PlayerManagerKit around the editerSdk
 * inherited from BaseEditView, then wires the title bar and the foreground hooks. A caller applies
 * settings with setConfig and registers setOnVideoEditListener, then passes the source to
 * setVideoPathForAllFunction, which loads the video info, sets the full cut range and starts
 * preprocessing. The right title button records the chosen music and starts generation, showing
 * progress in a ProgressDialog and returning an EditResult. The left button asks for confirmation
 * and then tears the SDK down.
 */
package com.mx.quavefen.ugckit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mx.quavefen.ugckit.basic.EditCallback;
import com.mx.quavefen.ugckit.basic.EditResult;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.basic.StateManager;
import com.mx.quavefen.ugckit.component.dialog.ProgressDialog;
import com.mx.quavefen.ugckit.kit.EditorSession;
import com.mx.quavefen.ugckit.kit.PlayerManagerKit;
import com.mx.quavefen.ugckit.kit.VideoProcessor;
import com.mx.quavefen.ugckit.kit.edit.BaseEditView;
import com.mx.quavefen.ugckit.kit.edit.EditConfig;
import com.mx.quavefen.ugckit.kit.edit.OnVideoEditListener;
import com.mx.quavefen.ugckit.module.effect.VideoEditorSdk;
import com.mx.quavefen.ugckit.module.effect.manager.EffectManager;
import com.mx.quavefen.ugckit.utils.ErrorReporter;
import com.mx.quavefen.ugckit.utils.TempFileCleaner;
import com.mx.quavefen.ugckit.utils.UgcConfigManager;
import com.mx.welvilor.utils.ToastUtils;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * 包含视频编辑全部功能的 UI
 * <p>
 * 使用该组件全部功能
 * {@link #setVideoPathForAllFunction(String)}
 */
public class UGCKitVideoEdit extends BaseEditView {

    /**
     * Only confirmCancel reads this, to call onEditCanceled; the completion path uses the listener
     * captured inside setOnVideoEditListener.
     */
    private OnVideoEditListener editListener;

    private EditorSession editorSession;
    private PlayerManagerKit playbackController;
    private ProgressDialog progressDialog;
    /**
     * applyMusic overwrites both values from EffectManager when complete is tapped, replacing
     * anything given through setMusicId or setMusicName.
     */
    private String musicId;
    private String musicName;

    /**
     * When true, the complete button will not generate until EffectManager reports a non-empty
     * music path.
     */
    private boolean imageJoinVideo = false;
    private VideoProcessor videoProcessor;
    /**
     * Stays null until setVideoPathForAllFunction runs; confirmCancel hands it to TempFileCleaner.
     */
    private String videoPath;
    /**
     * The processor callback reads this field only when an event arrives, so it may be set before
     * or after setVideoPathForAllFunction.
     */
    private ProcessListener processListener;

    public UGCKitVideoEdit(Context context) {
        super(context);
        initViews();
    }

    public UGCKitVideoEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UGCKitVideoEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public ProcessListener getOnVideoProcessListener() {
        return processListener;
    }

    public VideoEditorSdk getVideoEditerSDK() {
        // Every helper built in initViews wraps this same SDK instance, so effects and ranges set
        // through it are seen by all of them.
        return editerSdk;
    }

    /**
     * 请在视频编辑之前调用，配置视频的一些基础参数
     */
    public void setConfig(EditConfig editConfig) {
        // Each EditConfig field is copied one to one into the session; a null editConfig throws
        // here.
        editorSession.setVideoBitrate(editConfig.videoBitrate);
        editorSession.setVideoResolution(editConfig.resolution);
        editorSession.setCoverGenerate(editConfig.coverGenerate);
        editorSession.setWaterMark(editConfig.waterMark);
        editorSession.setTailWaterMark(editConfig.tailWaterMark);
        editorSession.setOutputConfig(editConfig.outputConfig);
        editorSession.setPublished(editConfig.publish);
    }

    public void setImageJoinVideo(boolean imageJoinVideo) {
        this.imageJoinVideo = imageJoinVideo;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setOnVideoEditListener(@Nullable OnVideoEditListener onVideoEditListener) {
        // Each call replaces the session's callback. A null listener still installs it, so the
        // progress dialog is still updated and dismissed.
        editListener = onVideoEditListener;
        /**
         * 视频编辑的结果通过该回调设置的事件接收
         */
        editorSession.setEditCallback(new EditCallback() {
            @Override
            public void onProgress(float progress) {
                // Progress arrives as a fraction and is scaled to percent, e.g. 0.375 becomes 37.5
                // and the int cast truncates it to 37.
                progressDialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onComplete(int code, String msg) {
                // Runs for every result code: the dialog closes and the code is reported before
                // the result is built, whatever its value.
                progressDialog.dismiss();
                ErrorReporter.getInstance().reportError(code);
                EditResult result = new EditResult();
                // Paths and the published flag are read from the session when generation finishes;
                // the duration comes from the shared SDK.
                result.coverPath = editorSession.getCoverPath();
                result.outputPath = editorSession.getOutputPath();
                result.published = editorSession.isPublished();
                result.code = code;
                result.msg = msg;
                result.duration = editerSdk.getDuration();

                // This is the parameter captured when the callback was created, not the
                // editListener field.
                if (null != onVideoEditListener) {
                    onVideoEditListener.onEditCompleted(result);
                }
            }
        });
    }

    public void setOnVideoProcessListener(final ProcessListener onVideoProcessListener) {
        processListener = onVideoProcessListener;
    }

    /**
     * 使用全部功能的时候，使用该接口传入视频源
     *
     * @param videoPath 用于编辑的视频
     */
    public void setVideoPathForAllFunction(String videoPath) {
        this.videoPath = videoPath;
        editerSdk.setVideoPath(videoPath);

        // Video info already held by the SDK is reused. Otherwise it is read from the file and
        // stored back on the SDK for later readers.
        TXVideoEditConstants.TXVideoInfo videoInfo = editerSdk.getVideoInfo();
        if (videoInfo == null) {
            videoInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(videoPath);
            editerSdk.setVideoInfo(videoInfo);
        }

        // With no info the cut range is left unchanged. Otherwise it spans the whole clip, e.g. 0
        // to 15000 when the duration field is 15000.
        if (videoInfo != null) {
            long duriation = videoInfo.duration;
            editerSdk.setCutRange(0L, duriation);
        }

        // Each call replaces the processor callback. Cancel and complete both stop the processor
        // after forwarding; progress is only forwarded.
        videoProcessor.setProcessCallback(new EditCallback() {
            @Override
            public void onCanceled() {
                if (null != processListener) {
                    processListener.onCanceled();
                }
                videoProcessor.stop();
            }

            @Override
            public void onProgress(float progress) {
                if (null != processListener) {
                    processListener.onProgress(progress);
                }
            }

            @Override
            public void onComplete(int code, String msg) {
                if (null != processListener) {
                    processListener.onComplete(code, msg);
                }
                videoProcessor.stop();
            }
        });

        // Preprocessing starts right away with the full cut range set above.
        videoProcessor.start();
        StateManager.getInstance().setActive(false);
    }

    /**
     * Runs from every constructor, so editerSdk must already exist when the three helpers are
     * built around it.
     */
    private void initViews() {
        // The cast requires the view's context to be that activity type; any other context throws
        // ClassCastException here.
        progressDialog = new ProgressDialog((androidx.fragment.app.d_2) getContext());
        editorSession = new EditorSession(editerSdk);
        videoProcessor = new VideoProcessor(editerSdk);
        playbackController = new PlayerManagerKit(editerSdk);

        //初始化点击事件监听
        getTitleBar().setTitle(getResources().getString(StringRes.complete), ITitleBarLayout$POSITION.RIGHT);
        getTitleBar().setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        getTitleBar().setOnRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectManager effectManager = EffectManager.getInstance();
                // In image-join mode an empty music path shows a toast and returns, so neither
                // applyMusic nor generation runs.
                if (imageJoinVideo) {
                    String mId = effectManager.getMusicPath();
                    if (TextUtils.isEmpty(mId)) {
                        ToastUtils.show(StringRes.toast_select_music_please);
                        return;
                    }
                }
                // Music id and name are captured before generation starts, so the getters return
                // the chosen track once the result arrives.
                applyMusic(effectManager);
                finishEditing();
            }
        });
        // Backgrounding or an interruption cancels any generation in progress and stops playback.
        // Returning to the foreground only restarts playback; generation is not resumed.
        UgcConfigManager.getInstance().setListener(new UgcConfigManager.ForegroundListener() {
            @Override
            public void onBackground() {
                stopEditing();
                playbackController.stopPlay();
            }

            @Override
            public void onInterrupted() {
                stopEditing();
                playbackController.stopPlay();
            }

            @Override
            public void onForeground() {
                playbackController.restartPlay();
            }
        });
        UgcConfigManager.getInstance().startListening();

        StateManager.getInstance().setActive(false);
    }

    public void confirmCancel() {
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // the two buttons.
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(StringRes.tips))
                .setCancelable(false)
                .setMessage(StringRes.confirm_cancel_edit_content)
                .setPositiveButton(StringRes.btn_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        // Teardown order: stop playback, drop the foreground listener, clear effects,
                        // release the SDK, delete the temp files for videoPath, and only then notify
                        // the listener.
                        dialogInterface.dismiss();
                        playbackController.stopPlay();
                        // The foreground listener is detached before release, so later background
                        // or foreground events do not drive playback or generation on the released
                        // SDK.
                        UgcConfigManager.getInstance().setListener(null);
                        editerSdk.clearEffects();
                        editerSdk.release();
                        TempFileCleaner.clean(videoPath);
                        if (null != editListener) {
                            editListener.onEditCanceled();
                        }
                    }
                })
                .setNegativeButton(getContext().getString(StringRes.wrong_click), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    private void finishEditing() {
        // The SDK's generating flag is set before generation starts through the session.
        editerSdk.setGenerating(true);
        startEditing();
    }

    private void startEditing() {
        // The dialog's stop button cancels generation and resumes preview playback.
        progressDialog.show(new ProgressDialog.StopListener() {
            @Override
            public void onStop() {
                playbackController.restartPlay();
                stopEditing();
            }
        });
        // Preview playback on the shared SDK is stopped before the session starts generating.
        playbackController.stopPlay();
        editorSession.startGenerate();
    }

    /**
     * Shared by the dialog's stop button and the background and interrupt hooks. It halts
     * generation and hides the dialog, and each caller handles playback itself.
     */
    private void stopEditing() {
        editorSession.stopGenerate();
        progressDialog.dismiss();
    }

    private void applyMusic(EffectManager effectManager) {
        musicId = effectManager.getMusicId();
        musicName = effectManager.getMusicName();
    }
}
