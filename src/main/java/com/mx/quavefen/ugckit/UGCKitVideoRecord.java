/*
 * Runs the camera recording screen on top of RecordViewBase: it configures the shared
 * recordManager, keeps the camera, flash, music and panel state, and reacts to callbacks from the
 * recorder, child layouts and gestures. The constructor prepares the manager, hands it the same
 * RecordConfig object this view edits, and restores the last camera facing from preferences. A
 * take runs from onRecordStart, which reports analytics, starts the recorder and ticker, and hides
 * the side controls. It continues through onRecordProgress, which tracks milliseconds and stops at
 * maxDuration, and ends in stopRecordingIfLongEnough and onRecordComplete, which report timing and
 * pass a RecordResult to recordListener. Side panels are inflated lazily from ViewStubs on first
 * access. In live mode, countdown and beauty events are forwarded to the activity by casting
 * actionListener to TCVideoRecordActivity.
 */
package com.mx.quavefen.ugckit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;

import app.core.base.helper.ShootIdHolder;
import app.core.sdk.beauty.BeautyController;
import app.core.sdk.beauty.state.EffectState;
import app.core.video.common.text.StringUtils;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;
import app.modules.base.util.LiveAnimatorHolder;
import media.effect.beauty.kit.BeautyKit;
import shared.media.kit.record.RecordCallbacks.CountdownAnimListener;
import shared.media.kit.record.RecordCallbacks.DurationListener;
import shared.media.kit.record.RecordCallbacks.EffectClickListener;
import shared.media.kit.record.RecordCallbacks.MusicChangeListener;
import shared.media.kit.record.RecordCallbacks.RecordRecyclerListener;
import shared.media.kit.record.RecordCallbacks.RecordSpeedClickListener;
import shared.media.kit.record.RecordCallbacks.RecordStartTask;
import shared.media.kit.record.RecordCallbacks.SoundEffectListener;
import shared.media.kit.record.RecordCallbacks.TimerSelectListener;
import shared.media.kit.record.control.core.RecordController;
import shared.media.kit.record.model.RecordResult;
import shared.media.kit.record.module.recorder.BgmController;
import shared.media.kit.record.module.recorder.LoadTask;
import shared.media.kit.record.module.recorder.RecordConfig;
import shared.media.kit.record.module.recorder.RecordManager;
import shared.media.kit.record.module.recorder.RecordTicker;
import shared.media.kit.record.module.recorder.RecordTouchInterceptor;
import shared.media.kit.record.module.recorder.RecordVideoConfig;
import shared.media.kit.record.module.recorder.RecordViewBase;
import shared.media.kit.record.module.recorder.listener.MusicChooseListener;
import shared.media.kit.record.module.recorder.listener.RecordActionListener;
import shared.media.kit.record.module.recorder.listener.RecordControlListener;
import shared.media.kit.record.module.recorder.listener.RecordEventListener;
import shared.media.kit.record.module.recorder.listener.RecordListener;
import shared.media.kit.record.module.recorder.listener.RecordStateListener;
import shared.media.kit.record.module.recorder.listener.RecordTapListener;
import shared.media.kit.record.module.timer.RecordTimer;

import com.mx.welvilor.App;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.RecordReporter;
import com.mx.welvilor.utils.StatusBarUtils;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.module.record.RecordPrefs;
import com.mx.quavefen.ugckit.module.record.RecordStats;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.beauty.view.EffectPanel;
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.module.effect.bgm.view.MixPanel;
import com.mx.quavefen.ugckit.module.record.RecordButton;
import com.mx.quavefen.ugckit.module.record.RecordLeftLayout;
import com.mx.quavefen.ugckit.module.record.RecordMusicPannel;
import com.mx.quavefen.ugckit.module.record.RecordRightLayout;
import com.mx.quavefen.ugckit.module.record.RecordSpeedLayout;
import com.mx.quavefen.ugckit.module.record.ScrollFilterView;
import com.mx.quavefen.ugckit.module.record.ShootTimerSelectPanel;
import com.mx.dalsano.anchor.view.LivePreViewLayout;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


/**
 * Implements the recorder state, event, control, gesture, timer and record-callback interfaces, so
 * the manager, child layouts and gesture view all call back into this single object and its shared
 * fields.
 */
public class UGCKitVideoRecord extends RecordViewBase implements RecordStateListener, RecordEventListener,
        RecordControlListener, ScrollFilterView.OnGestureListener, RecordTimer, RecordManager.RecordCallback {

    /**
     * Set by casting getContext(), so inflating this view under a context that is not a
     * FragmentActivity throws ClassCastException in the constructor.
     */
    public FragmentActivity activity;

    public static final int DEFAULT_MODE = 0;

    /**
     * Backed by the "record" preferences store; holds the last camera facing under
     * "record_last_front_camera", which is read in the constructor and written by flipCamera.
     */
    public RecordPrefs recordPrefs;
    /**
     * The same instance is assigned to recordManager.config in the constructor, so writes here are
     * what recordManager.config reads back (see setVideoRecordMaxDuration and
     * onAspectRatioChange).
     */
    public RecordConfig config;

    /**
     * Compared against config.minDuration to enable the done icon and allow stopping, and against
     * config.maxDuration to stop recording and force the finished-layout controls.
     */
    public long recordProgress = 0; // 当前的录制进度(单位:毫秒)
    /**
     * Cleared whenever the camera flips or recording pauses, so a new session starts with the
     * torch shown as off.
     */
    public boolean flashOn;
    public boolean frontCamera = true;
    /**
     * Guards startPreview and stopPreview so the camera preview is not started or stopped twice in
     * a row.
     */
    public boolean previewing = false;
    public boolean beautyPanelShown;
    public boolean effectPanelShown;
    public boolean musicPanelShown;
    public boolean mixPanelShown;

    public RecordActionListener actionListener;
    public RecordListener recordListener;
    public RecordTapListener tapListener;
    public MusicChooseListener musicChooseListener;

    /**
     * Upper cap in milliseconds (15000 = 15 s); maxDurationOverride is -1 when no override is set,
     * otherwise the limit is the smaller of the two.
     */
    public int defaultMaxDuration = 15000;
    public int maxDurationOverride = -1;
    /**
     * A value of -1 or below is reported as "none"; for example, 3 is reported as "3s".
     */
    public int countdownSeconds = -1;

    public BeautyKit beautyKit;
    public RecordController controller;

    public LoadTask loadTask;
    /**
     * Either "flipbtn" or "doubleclick", sent as flipAction in the cameraFlip analytics event.
     */
    public String flipAction;

    /**
     * Set to true when the timer panel opens.
     */
    public boolean resetToInitialState;

    /**
     * Accumulates items picked from tab type 10001; it is created lazily and reported through its
     * toString, or as "[]" while still null.
     */
    public Set<ItemInfo> selectedItems;

    /**
     * Timestamp of the last accepted double tap, used to throttle camera flips to one per 500 ms.
     */
    public long lastDoubleClickTime;

    /**
     * onRecordStart appends bgmId here on each start when the list exists; getEffectTypes joins
     * it.
     */
    public List<String> effectTypeList;
    public String bgmId = "";
    public String effectType = "";
    public String effectLevel = "";
    public String filterTag = "";
    public String stickerTag = "";
    public boolean isLiveMode = false;
    public String motionTmpl = "";

    /**
     * The body is empty, so calls have no effect.
     */
    public void setFromType(int fromType) {
    }


    /**
     * Order matters: the manager is prepared, configured and initialised before listeners and the
     * video config are attached, and the camera is switched only after the saved facing has been
     * read.
     */
    public UGCKitVideoRecord(final Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (FragmentActivity) getContext();
        recordManager.prepare();
        config = new RecordConfig();
        // Clear the last saved draft marker
        SharedPreferences.Editor editor = context.getSharedPreferences("record", Context.MODE_PRIVATE).edit();
        editor.putString("record_last_draft", "");
        editor.apply();
        recordManager.initConfig();
        recordManager.init(context);
        // Wraps this view so manager state changes reach it; resetRecordState sets the listener
        // back to null.
        recordManager.stateListener = new RecordRecyclerListener(this);
        recordManager.recordCallback = this;
        config.videoConfig = new RecordVideoConfig();
        config.videoConfig.resolution = 0;
        config.videoConfig.quality = 4;
        config.videoConfig.mode = 1;
        // Shares the config object so later edits here reach the manager without re-assigning it.
        recordManager.config = config;
        recordManager.setVideoConfig(config.videoConfig);
        recordPrefs = new RecordPrefs(App.appContext, "record");
        // Falls back to the current frontCamera value (true) when nothing is stored; the cast
        // expects the stored value to be a Boolean.
        frontCamera = (Boolean) recordPrefs.get("record_last_front_camera", frontCamera);
        recordManager.switchCamera(frontCamera);
        getRecordDurationView().setOnRecordDurationListener(new DurationListener(this));

        // If a background track was already chosen through the app-wide BgmManager, it is copied
        // into this session's BGM controller so recording starts with it.
        BgmManager bgmManager = BgmManager.Holder.INSTANCE;
        if (bgmManager.hasBgm()) {
            setBgmInfo(bgmManager.getBgmInfo());
        }
    }

    /**
     * Maps config.recordSpeed to the label used in analytics: 0 to 4 run from "slower" to
     * "faster", with 2 as "normal" (the value resetRecordState restores); any other value gives
     * "".
     */
    private String getSpeedString() {
        switch (config.recordSpeed) {
            case 0:
                return "slower";
            case 1:
                return "slow";
            case 2:
                return "normal";
            case 3:
                return "fast";
            case 4:
                return "faster";
            default:
                return "";
        }
    }

    /**
     * Records analytics tags on the given view. For tab type 10002 the latest item overwrites
     * effectType and effectLevel; for tab type 10001 items accumulate in selectedItems, where
     * duplicates collapse by ItemInfo equality. A null tab or item changes nothing.
     */
    public static void onEffectItemSelected(UGCKitVideoRecord record, TabInfo tabInfo, ItemInfo itemInfo) {
        if (tabInfo != null) {
            if (tabInfo.getTabType() == 10002 && itemInfo != null) {
                record.effectType = String.valueOf(itemInfo.getItemType());
                record.effectLevel = String.valueOf(itemInfo.getItemLevel());
            }
            if (tabInfo.getTabType() == 10001 && itemInfo != null) {
                if (record.selectedItems == null) {
                    record.selectedItems = new HashSet<>();
                }
                record.selectedItems.add(itemInfo);
            }
        }
    }

    /**
     * Copies each field into the controller's existing BgmInfo instead of replacing the reference,
     * so code holding bgmController.bgmInfo sees the new values. It does nothing when the
     * controller or info is null.
     */
    public void setBgmInfo(BgmInfo info) {
        BgmController bgmController = recordManager.bgmController;
        if (bgmController != null && info != null) {
            BgmInfo current = bgmController.bgmInfo;
            current.id = info.id;
            current.path = info.path;
            current.playingPath = info.playingPath;
            current.name = info.name;
            current.artist = info.artist;
            current.duration = info.duration;
            current.position = info.position;
            current.type = info.type;
            current.extra = info.extra;
            current.startTime = info.startTime;
            current.endTime = info.endTime;
        }
    }

    /**
     * Returns the controller's live object, so writes through it (such as the duration set in
     * setMusicPanelShown) change controller state; without a controller, a fresh empty BgmInfo is
     * returned and writes to it are lost.
     */
    public BgmInfo getBgmInfo() {
        return recordManager.bgmController != null ? recordManager.bgmController.bgmInfo : new BgmInfo();
    }

    /**
     * The limit comes from the fields, not the argument. With no override (-1) it is 15000 ms.
     * With an override it is min(override, 15000): an override of 10000 gives 10000 and shows the
     * tip "up to 10", since 10000/1000 = 10, while 20000 gives 15000 and no tip.
     */
    public void setVideoRecordMaxDuration(int maxDuration) {
        if (maxDurationOverride == -1) {
            config.maxDuration = defaultMaxDuration;
        } else {
            config.maxDuration = Math.min(maxDurationOverride, defaultMaxDuration);
            if (maxDurationOverride != -1 && maxDurationOverride < defaultMaxDuration) {
                // Reads through recordManager.config, which is the same object as config, so this
                // is the limit just set above.
                long duration = recordManager.config.maxDuration;

                getTvRecordDurationTips().setVisibility(VISIBLE);
                getTvRecordDurationTips().setText(String.format(StringUtils.getString(R.string.shoot_up_to_duration_tips), duration / 1000L));

                // Bounces the tip between -10 and 10 pixels; one second per run, repeated twice
                // more (three runs), with CountdownAnimListener receiving the animator callbacks.
                ObjectAnimator animator = ObjectAnimator.ofFloat(getTvRecordDurationTips(), "translationY", -10f, 10f, -10f);
                animator.setDuration(1000);
                animator.setRepeatCount(2);
                animator.addListener(new CountdownAnimListener(this));
                animator.start();
            }
        }
        // The progress bar is rescaled to the final limit in every branch.
        getRecordProgressView().setMaxDuration(config.maxDuration);
    }

    /**
     * Stores the value as maxDurationOverride before delegating, so -1L clears the override and
     * restores 15000, while a 12000 ms track gives a 12000 ms limit. Values outside the int range
     * make Integer.parseInt throw NumberFormatException.
     */
    public void setVideoRecordMaxDuration(long duration) {
            setVideoRecordMaxDuration(maxDurationOverride = Integer.parseInt(String.valueOf(duration)));
    }

    /**
     * Tears the session down: the manager is released and detached from this view, config returns
     * to its defaults (5000 bitrate, 30 fps, minimum 2100 ms, maximum 15000 ms, speed 2), panels
     * are reset, and any running load task is cancelled. beautyKit must be set before this is
     * called, because its listener is cleared without a null check.
     */
    public void resetRecordState() {
        getRecordProgressView().reset();
        recordManager.release();
        recordManager.stateListener = null;
        config.videoBitrate = 5000;
        config.resolution = 2;
        config.gop = 3;
        config.fps = 30;
        config.needEdit = false;
        config.minDuration = 2100;
        config.maxDuration = 15000;
        config.homeOrientation = 1;
        config.recordSpeed = 2;
        config.touchFocus = false;
        config.aspectRatio = 0;
        config.renderRotation = 2;
        config.videoConfig = null;
        config.bgmInfo = new BgmInfo();
        getBeautyPanel().reset();
        getRecordEffectPanel().resetEffectState();
        recordManager.recordCallback = null;
        beautyKit.listener = null;

        // cancel(true) is only requested when the task exists and has not already been cancelled.
        AsyncTask task = loadTask;
        if (task != null && !task.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    /**
     * Idempotent because of previewing; a second call does nothing until stopPreview clears the
     * flag.
     */
    public void startPreview() {
        if (previewing) return;
        recordManager.startCameraPreview(getRecordVideoView(), 0);
        previewing = true;
    }

    /**
     * Requires a non-null bgmController. When a track exists, it sets manager state 2, attaches
     * the track path and plays it between startTime and endTime, both narrowed to int.
     */
    public void resumeBgm() {
        BgmController bgmController = recordManager.bgmController;
        if (bgmController.hasBgm()) {
            bgmController.recordManager.setState(2);
            TXUGCRecord record = bgmController.recordManager.record;
            if (record != null) {
                record.setBGM(bgmController.bgmInfo.path);
                BgmInfo info = bgmController.bgmInfo;
                record.playBGMFromTime((int) info.startTime, (int) info.endTime);
            }
        }
    }

    /**
     * Stamps costTime first (even when the take is too short); onRecordComplete later turns it
     * into elapsed processing time. With minDuration 2100, progress 1500 only shows a toast and
     * returns; progress 3000 logs the check, then stops the controller and the recorder.
     */
    public final void stopRecordingIfLongEnough() {
        costTime = System.currentTimeMillis();
        boolean enough = recordProgress >= config.minDuration;
        if (!enough) {
            AppUtils.showToast(getContext().getString(R.string.record_duration_too_short_toast));
            return;
        }
        AnalyticsEvent.create("shootState").put("shootID", ShootIdHolder.shootId).put("type", "checked").send(true);
        controller.stop();
        recordManager.stopRecord();
    }

    /**
     * Restores the record button, resets flash UI to off for the current facing (the front camera
     * also disables the flash control), then stops the preview before pausing the recorder.
     */
    public void onPauseRecord() {
        RecordStats.INSTANCE.reset();
        RecordButton button = getRecordButton();
        button.stopRecord();
        button.showRecordButtons();
        if (flashOn) {
            flashOn = false;
            if (frontCamera) {
                getRecordRightLayout().disableFlash();
                getRecordRightLayout().setFlashIconResource(R.drawable.ic_flash_off);
                getRecordRightLayout().setFlashText(R.string.flash_off);
            } else {
                getRecordRightLayout().setFlashIconResource(R.drawable.ic_flash_off);
                getRecordRightLayout().setFlashText(R.string.flash_off);
                getRecordRightLayout().enableFlash();
            }
        }
        stopPreview();
        recordManager.pauseRecord();
    }

    /**
     * Mirror of startPreview; it only stops when a preview is running.
     */
    public void stopPreview() {
        if (!previewing) return;
        recordManager.stopCameraPreview();
        previewing = false;
    }

    /**
     * Only acts when a track exists: it stops playback, clears playingPath, and then re-applies
     * the configured record speed to the recorder.
     */
    public void stopBgm() {
        BgmController bgmController = recordManager.bgmController;
        int recordSpeed = config.recordSpeed;
        if (bgmController.hasBgm()) {
            TXUGCRecord record = bgmController.recordManager.record;
            if (record != null) {
                record.stopBGM();
                bgmController.bgmInfo.playingPath = null;
            }
            TXUGCRecord speedRecord = bgmController.recordManager.record;
            if (speedRecord != null) {
                speedRecord.setRecordSpeed(recordSpeed);
            }
        }
    }

    /**
     * Asks the torch for the opposite of flashOn, then setFlashState flips the flag. Starting from
     * false: the torch is turned on, the icon and text show flash_on, and flashOn becomes true.
     * The UI flips even when no recorder exists.
     */
    @Override
    public void onFlashToggle() {
        if (recordManager.record != null)
        recordManager.record.toggleTorch(!flashOn);
        setFlashState(flashOn);
    }

    @Override
    public void onFlipCamera() {
        flipCamera("flipbtn");
    }

    /**
     * Flash is cleared before switching because the new camera starts with the torch off. The new
     * facing is saved so the constructor restores it next time.
     */
    public final void flipCamera(String type) {
        flipAction = type;
        frontCamera = !frontCamera;
        flashOn = false;
        updateFlashIcon();
        recordManager.switchCamera(frontCamera);
        AnalyticsEvent.create("cameraFlip").put("shootID", ShootIdHolder.shootId).put("flipAction", flipAction).send(true);
        recordPrefs.put("record_last_front_camera", frontCamera);
    }

    /**
     * The front camera gets a disabled flash control; the back camera gets an enabled control,
     * shown as off.
     */
    public final void updateFlashIcon() {
        //闪光灯更新
        if (frontCamera) {
            getRecordRightLayout().disableFlash();
            getRecordRightLayout().setFlashIconResource(R.drawable.ic_flash_off);
            getRecordRightLayout().setFlashText(R.string.flash_off);
        } else {
            getRecordRightLayout().setFlashIconResource(R.drawable.ic_flash_off);
            getRecordRightLayout().setFlashText(R.string.flash_off);
            getRecordRightLayout().enableFlash();
        }
    }

    /**
     * Shows the icon and text for the opposite of state and stores the negation, so passing the
     * current flashOn both toggles the flag and shows the new state.
     */
    public final void setFlashState(boolean state) {
        getRecordRightLayout().setFlashIconResource(state ? R.drawable.ic_flash_off : R.drawable.ic_flash_on);
        getRecordRightLayout().setFlashText(state ? R.string.flash_off : R.string.flash_on);
        flashOn = !state;
    }

    @Override
    public void onAspectRatioChange(int aspectMode) {
        config.aspectRatio = aspectMode;
        switch (recordManager.config.aspectRatio) {
            case 0:
                if (recordManager.record != null) {
                    recordManager.record.setAspectRatio(0);
                }
                break;
            case 1:
                if (recordManager.record != null) {
                    recordManager.record.setAspectRatio(1);
                }
                break;
            case 2:
                if (recordManager.record != null) {
                    recordManager.record.setAspectRatio(2);
                }
                break;
            case 3:
                if (recordManager.record != null) {
                    recordManager.record.setAspectRatio(3);
                }
                break;
            case 4:
                if (recordManager.record != null) {
                    recordManager.record.setAspectRatio(4);
                }
            default:
                break;
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        getRecordProgressView().setProgress((int) milliSecond);
        recordProgress = milliSecond;
        getIvRecordDone().setSelected(recordProgress >= config.minDuration);
        if (milliSecond >= config.maxDuration) {
            controller.stop();
        }
        // Only fires when autoStopDelay is positive; resetting it to 0 afterwards makes the button
        // reset happen once per delay.
        if ((System.currentTimeMillis() - recordStartTime) >= autoStopDelay && autoStopDelay > 0) {
            RecordButton button = getRecordButton();
            button.stopRecord();
            button.showRecordButtons();
            autoStopDelay = 0;
        }
    }

    @Override
    public void onRecordEvent(int type, long milliSecond) {

    }

    @Override
    public void onSwitchChanged(boolean checked) {
    }

    public void setFirstClickRecordButton(boolean firstClick) {
    }

    /**
     * Removes duplicates while keeping first-seen order, then joins the non-empty entries with
     * commas: ["a","b","a"] gives "a,b". effectTypeList must be non-null, because the
     * LinkedHashSet constructor throws on null.
     */
    public String getEffectTypes() {
        LinkedHashSet<String> set = new LinkedHashSet<>(effectTypeList);
        StringBuilder sb = new StringBuilder();
        int size = set.size();
        int index = 0;
        for (String str : set) {
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
                if (index != size - 1) {
                    sb.append(",");
                }
            }
            index++;
        }
        return sb.toString();
    }

    @Override
    public void onZoom(double scaleDelta, double scaleFactor) {
        int height = StatusBarUtils.getScreenHeight(activity);
        if (recordManager.record == null) return;
        int maxZoom = recordManager.record.getMaxZoom();
        if (maxZoom == 0) return;
        int value = Math.round((float) (1.0 - scaleFactor / height) * maxZoom);
        recordManager.record.setZoom(value);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (result.retCode >= 0) {
            costTime = System.currentTimeMillis() - costTime;
            String shootId = ShootIdHolder.shootId;
            Integer segmentCount = recordManager.getPartsManager().getPartsPathList().size();
            Long videoLength = recordProgress;
            long cost = costTime;
            AnalyticsEvent event = AnalyticsEvent.create("videoProcess").put("shootID", shootId).put("createType", "shoot");
            event.put("segmentCount", segmentCount);
            event.put("videoLength", videoLength);
            event.put("costTime", cost);
            event.put("isCancelled", 0);
            event.send(true);

            if (recordListener != null) {
                RecordResult recordResult = new RecordResult();
                String videoPath = recordManager.videoPath;
                recordResult.retCode = result.retCode;
                recordResult.descMsg = result.descMsg;
                recordResult.videoPath = videoPath;
                recordResult.coverPath = result.coverPath;
                recordListener.onRecordComplete(recordResult);
            }
            controller.finish();
        }
    }

    @Override
    public void onRecordStart() {
        if (recordProgress >= config.maxDuration) {
            stopRecordingIfLongEnough();
            return;
        }

        setMotionTemplate(motionTmpl);
        if (effectTypeList != null) effectTypeList.add(bgmId);

        // The duration label is derived from defaultMaxDuration (15000 gives "15s"); the segment
        // count falls back to 0 without a parts manager.
        RecordReporter.reportRecordStart(
                ShootIdHolder.shootId,
                defaultMaxDuration/1000+"s",
                getRecordButton().getClickMode(),
                (recordManager != null && recordManager.getPartsManager() != null ? recordManager.getPartsManager().getPartsPathList().size() : 0),
                (frontCamera ? "front" : "back"),
                config.getAspectRatioText(),
                bgmId,
                effectType,
                effectLevel,
                selectedItems == null ? "[]" : selectedItems.toString(),
                getSpeedString(),
                (countdownSeconds <= -1 ? "none" : "" + countdownSeconds + "s"),
                (flashOn ? 1 : 0),
                filterTag, stickerTag,
                getRecordTimerSelectPanel().countdownEnabled ? 1 : 0);

        setTitleBarClickable(false);
        // A return value of -1 means the recorder did not start, so the record button is put back
        // and the side layouts stay visible.
        int result = recordManager.startRecord();
        if (result == -1) {
            RecordButton button = getRecordButton();
            button.stopRecord();
            button.showRecordButtons();
            return;
        }
        RecordRightLayout recordRightLayout = getRecordRightLayout();
        recordRightLayout.setVisibility(INVISIBLE);
        recordRightLayout.setAspectIconEnable(false);
        RecordLeftLayout recordLeftLayout = getRecordLeftLayout();
        recordLeftLayout.setVisibility(INVISIBLE);
        recordLeftLayout.setFaceSwapEnable(false);
        hideTitleBar();
        // Shows the limit in whole seconds, for example 15000 gives "15s".
        getRecordDurationView().showDurationText(config.maxDuration / 1000 + "s");
        updateRecordControls();
        // The shared ticker drives RecordStartTask while recording; onRecordPaused stops it and
        // detaches the listener.
        RecordTicker ticker = RecordTicker.instance;
        ticker.listener = new RecordStartTask(this);
        ticker.start();
        getRecordRightLayout().setTimerIconEnable(false);
        getRecordRightLayout().setSpeedIconChecked(false);
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Wall-clock start of the current take, compared with autoStopDelay in onRecordProgress.
     */
    public long recordStartTime;
    /**
     * Milliseconds after the start at which onRecordProgress resets the record button; 0 disables
     * this.
     */
    public int autoStopDelay;

    /**
     * Holds a start timestamp after stopRecordingIfLongEnough, and an elapsed duration after
     * onRecordComplete or onRecordPaused subtracts it, so its meaning depends on the phase.
     */
    public long costTime;


    @Override
    public void onSingleTap(float x, float y) {
        startPreview();
        if (recordManager.record != null) {
            recordManager.record.setFocusPosition(x, y);
        }
    }

    @Override
    public void onTimerShow() {
        getRecordTimerSelectPanel().setMaxDuration(config.maxDuration);
        resetToInitialState = true;
        hideRecordRightLayout();
        hideRecordLeftLayout();
        hideRecordControls();
        hideTitleBar();
        getRecordRightLayout().setSpeedIconChecked(false);
    }

    @Override
    public void onSpeedShow() {
        getRecordSpeedLayout().setVisibility(VISIBLE);
    }

    @Override
    public void onSpeedHide() {
        getRecordSpeedLayout().setVisibility(GONE);
    }

    @Override
    public void onRecordPartChanged() {
        getRecordProgressView().refresh();
    }

    @Override
    public void onRecordPaused() {
        costTime = System.currentTimeMillis() - costTime;
        recordManager.pauseRecord();
        recordManager.bgmController.pause();
        getRecordRightLayout().setVisibility(VISIBLE);
        getRecordLeftLayout().setVisibility(VISIBLE);
            showTitleBar();
        updateRecordControls();
        RecordTicker ticker = RecordTicker.instance;
        ticker.stop();
        ticker.listener = null;
        getRecordRightLayout().setTimerIconEnable(true);
    }

    @Override
    public void onBeautyShow() {
        hideRecordControls();
        hideRecordRightLayout();
        hideRecordLeftLayout();
        showBeautyPanel();
    }

    @Override
    public void onFilterChange(int level) {
        getBeautyPanel().selectFilter(level);
    }

    @Override
    public void onCountdownFinish() {
        if (isLiveMode) {
            TCVideoRecordActivity act = (TCVideoRecordActivity) actionListener;
            act.countDownShowing = false;
            act.inflateLivePreview();
            if (act.livePreView != null) {
                act.inflateLivePreview();
                LivePreViewLayout layout = act.livePreView;
                layout.beautySelection = act.recordView.getBeautyPanel().getBeautySelectedInfo();
                if (layout.streamInfo != null) {
                    layout.startPending = true;
                    layout.getGroupViews().setVisibility(GONE);
                    layout.showLoading();
                    layout.startLiveOrShowError();
                } else {
                    layout.onGoLive();
                }
            }
            return;
        }
        effectPanelShown = false;
        getRecordButton().startRecord();
    }

    @Override
    public void onSoundEffectShow() {
        hideRecordControls();
        hideRecordRightLayout();
        hideRecordLeftLayout();
        getMixPanel().setVisibility(VISIBLE);
        mixPanelShown = true;
        getRecordRightLayout().setSpeedIconChecked(false);
    }


    /*
     * 设置拍摄页事件监听*/
    @Override
    public void setOnRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    @Override
    public void setOnRecordActionListener(RecordActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void setOnTapListener(RecordTapListener listener) {
        tapListener = listener;
    }

    @Override
    public void setOnMusicChooseListener(MusicChooseListener listener) {
        musicChooseListener = listener;
    }

    @Override
    public void setOnAlbumClick(OnClickListener clickListener) {
        getTvAlbum().setOnClickListener(clickListener);
        getIvAlbum().setOnClickListener(clickListener);
    }

    @Override
    public void setOnEffectClick(OnClickListener clickListener) {
        getTvEffect().setOnClickListener(clickListener);
    }

    @Override
    public void setEditVideoFlag(boolean needEdit) {
        config.needEdit = needEdit;
    }

    /**
     * The checker is handed straight to the record button, which consults it on touch.
     */
    public void setRecordButtonTouchIntercept(RecordTouchInterceptor checker) {
        getRecordButton().setTouchInterceptListener(checker);
    }

    //------------------------------------

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (lastDoubleClickTime > 0 && System.currentTimeMillis() - lastDoubleClickTime < 500) return;
        flipCamera("doubleclick");
        lastDoubleClickTime = System.currentTimeMillis();
    }

    @Override
    public void onCountdownCancel() {
        if (isLiveMode) {
            TCVideoRecordActivity act = (TCVideoRecordActivity) actionListener;
            act.countDownShowing = false;
            act.setLiveMode(true);
            act.inflateLivePreview();
            if (act.livePreView != null) {
                act.inflateLivePreview();
                LivePreViewLayout layout = act.livePreView;
                layout.startPending = false;
                layout.createResult = null;
                LiveAnimatorHolder animatorHolder = layout.createStreamTask;
                if (animatorHolder != null) {
                    animatorHolder.call.cancel();
                    layout.createStreamTask = null;
                }
                layout.streamInfo = null;
            }
            act.recordView.getRecordDurationView().setVisibility(View.VISIBLE);
            return;
        }
        effectPanelShown = false;
        showRecordRightLayout();
        showRecordLeftLayout();
        updateRecordControls();
        showTitleBar();
        getRecordRightLayout().setTimerIconEnable(true);
    }

    @Override
    public MixPanel getMixPanel() {
        if (mixPanel == null) {
            mixPanel = (MixPanel) ((ViewStub) findViewById(R.id.vs_sound_effect_panel)).inflate();
            getMixPanel().setSoundEffectsSettingPannelListener(new SoundEffectListener(this));
        }
        return super.getMixPanel();
    }

    @Override
    public EffectPanel getRecordEffectPanel() {
        // The effect panel receives the current beautyKit at inflation, so beautyKit should be set
        // before the first access.
        if (recordEffectPanel == null) {
            recordEffectPanel = (EffectPanel) ((ViewStub) findViewById(R.id.vs_effect_panel)).inflate();
            getRecordEffectPanel().setBeautyKit(beautyKit);
            getRecordEffectPanel().setOnEffectListener(new EffectClickListener(this));
        }
        return super.getRecordEffectPanel();
    }

    @Override
    public RecordLeftLayout getRecordLeftLayout() {
        if (recordLeftLayout == null) {
            recordLeftLayout = (RecordLeftLayout) ((ViewStub) findViewById(R.id.vs_record_left_layout)).inflate();
            getRecordLeftLayout().setOnItemClickListener(this);
        }
        return super.getRecordLeftLayout();
    }

    @Override
    public RecordMusicPannel getRecordMusicPanel() {
        if (recordMusicPanel == null) {
            recordMusicPanel = (RecordMusicPannel) ((ViewStub) findViewById(R.id.vs_music_panel)).inflate();
            getRecordMusicPanel().setOnMusicChangeListener(new MusicChangeListener(this));
        }
        return super.getRecordMusicPanel();
    }

    @Override
    public RecordRightLayout getRecordRightLayout() {
        if (recordRightLayout == null) {
            recordRightLayout = (RecordRightLayout) ((ViewStub) findViewById(R.id.vs_record_right_layout)).inflate();
            getRecordRightLayout().setOnItemClickListener(this);
            // The right layout's extra view is hidden right after inflation.
            getRecordRightLayout().extraView.setVisibility(GONE);
        }
        return super.getRecordRightLayout();
    }

    @Override
    public RecordSpeedLayout getRecordSpeedLayout() {
        if (recordSpeedLayout == null) {
            recordSpeedLayout = (RecordSpeedLayout) ((ViewStub) findViewById(R.id.vs_record_speed_layout)).inflate();
            getRecordSpeedLayout().setOnRecordSpeedListener(new RecordSpeedClickListener(this));
        }
        return super.getRecordSpeedLayout();
    }

    @Override
    public ShootTimerSelectPanel getRecordTimerSelectPanel() {
        if (recordTimerSelectPanel == null) {
            recordTimerSelectPanel = (ShootTimerSelectPanel) ((ViewStub) findViewById(R.id.vs_record_timer_select_panel)).inflate();
            getRecordTimerSelectPanel().setOnTimerSelectListener(new TimerSelectListener(this));
        }
        return super.getRecordTimerSelectPanel();
    }

    public void hideEffectButton() {
        getTvEffect().setVisibility(GONE);
    }

    public void showEffectButton() {
        getTvEffect().setVisibility(VISIBLE);
    }

    public void hideRecordLeftLayout() {
        getRecordLeftLayout().setVisibility(GONE);
    }

    public void showRecordLeftLayout() {
        getRecordLeftLayout().setVisibility(VISIBLE);
    }

    public void hideRecordRightLayout() {
        getRecordRightLayout().setVisibility(GONE);
    }

    public void showRecordRightLayout() {
        getRecordRightLayout().setVisibility(VISIBLE);
    }

    public void hideTitleBar() {
        getTitleBar().setVisibility(GONE);
    }

    public void showTitleBar() {
        getTitleBar().setVisibility(VISIBLE);
    }

    public void hideMusicPanel() {
        // Stops the track before hiding the panel, so music does not keep playing once it is
        // closed.
        stopBgm();
        getRecordMusicPanel().setVisibility(GONE);
        musicPanelShown = false;
    }

    public void initTitleBarText() {
        // Resets the middle title to the select-sounds prompt and passes false to
        // setMiddleTitleTrottingHorseLamp.
        TitleBarLayout titleBar = getTitleBar();
        ITitleBarLayout$POSITION position = ITitleBarLayout$POSITION.MIDDLE;
        titleBar.setVisible(true, position);
        getTitleBar().setViewClickable(true, position);
        getTitleBar().setTitle(StringUtils.getString(R.string.select_sounds), position);
        getTitleBar().setMiddleTitleTrottingHorseLamp(false);
    }

    public void showBgmTitle() {
        // Uses the track name when it is non-empty, otherwise the select-sounds prompt.
        TitleBarLayout titleBar = getTitleBar();
        ITitleBarLayout$POSITION position = ITitleBarLayout$POSITION.MIDDLE;
        titleBar.setVisible(true, position);
        getTitleBar().setViewClickable(true, position);
        getTitleBar().setTitle(!TextUtils.isEmpty(getBgmInfo().name) ? getBgmInfo().name
                : StringUtils.getString(R.string.select_sounds), position);
        getTitleBar().setMiddleTitleTrottingHorseLamp(true);
    }

    public boolean isBgmAvailable() {
        // Requires a non-null bgmController.
        return recordManager.bgmController.hasBgm();
    }

    public void setMusicPanelShown(boolean shown) {
        // setBGM's return value is stored as the track duration. When the panel is closing, that
        // duration becomes the override through the long overload, so a 12000 ms track limits
        // recording to 12000 ms. Opening the panel resumes the track; closing it goes through
        // hideMusicPanel, which stops it.
        if (shown) {
            hideRecordControls();
        } else {
            updateRecordControls();
        }
        getRecordRightLayout().setVisibility(shown ? INVISIBLE : VISIBLE);
        getRecordLeftLayout().setVisibility(!shown ? VISIBLE : INVISIBLE);
        TXUGCRecord record = recordManager.record;
        if (record != null && isBgmAvailable()) {
            getBgmInfo().duration = record.setBGM(getBgmInfo().path);
            if (!shown) {
                setVideoRecordMaxDuration(getBgmInfo().duration);
            }
            getRecordMusicPanel().setMusicInfo(getBgmInfo());
        }
        if (shown) {
            getRecordMusicPanel().setVisibility(VISIBLE);
            resumeBgm();
            musicPanelShown = true;
        } else {
            hideMusicPanel();
        }
    }

    public void showBeautyPanel() {
        // In live mode, the activity's live panel is shown alongside the beauty panel.
        beautyPanelShown = true;
        getBeautyPanel().setVisibility(VISIBLE);
        if (isLiveMode) {
            ((TCVideoRecordActivity) actionListener).setLivePanelVisible(true);
        }
    }

    public void hideBeautyPanel() {
        beautyPanelShown = false;
        getBeautyPanel().setVisibility(GONE);
        if (isLiveMode) {
            ((TCVideoRecordActivity) actionListener).setLivePanelVisible(false);
        }
    }

    public void updateRecordControls() {
        // Recorder state 2 shows the delete and done controls once any part exists, and the album
        // otherwise; states 1 and 3 hide them all; state 4 shows delete and done. Other states
        // only make the record button visible.
        getRecordButton().setVisibility(VISIBLE);
        int state = recordManager.recordState;
        if (state == 2) {
            showEffectButton();
            if (recordManager.getPartsManager() != null && recordManager.getPartsManager().getPartsPathList().size() > 0) {
                hideAlbumButtons();
                getRecordDurationView().setVisibility(VISIBLE);
                getIvDeleteLastRecordPart().setVisibility(VISIBLE);
                getIvRecordDone().setVisibility(VISIBLE);
            } else {
                getIvAlbum().setVisibility(VISIBLE);
                getTvAlbum().setVisibility(VISIBLE);
                getRecordDurationView().setVisibility(VISIBLE);
                getIvDeleteLastRecordPart().setVisibility(GONE);
                getIvRecordDone().setVisibility(GONE);
            }
        } else if (state == 1 || state == 3) {
            hideAlbumButtons();
            hideEffectButton();
            getIvDeleteLastRecordPart().setVisibility(GONE);
            getIvRecordDone().setVisibility(GONE);
            getRecordDurationView().setVisibility(INVISIBLE);
        } else if (state == 4) {
            hideAlbumButtons();
            showEffectButton();
            getIvRecordDone().setVisibility(VISIBLE);
            getIvDeleteLastRecordPart().setVisibility(VISIBLE);
            getRecordDurationView().setVisibility(VISIBLE);
        }
        // Reaching the limit forces the finished layout whatever the state branch set.
        if (recordProgress >= config.maxDuration) {
            hideAlbumButtons();
            showEffectButton();
            getIvRecordDone().setVisibility(VISIBLE);
            getIvDeleteLastRecordPart().setVisibility(VISIBLE);
            getRecordDurationView().setVisibility(VISIBLE);
        }
    }

    public void restoreRecordLayout() {
        // Passing -1L clears the override, so the limit returns to 15000 ms before the controls
        // are redrawn.
        getRecordRightLayout().setSpeedIconEnable(true);
        setVideoRecordMaxDuration(-1L);
        hideMusicPanel();
        updateRecordControls();
        showRecordRightLayout();
        showRecordLeftLayout();
        setTitleBarClickable(true);
    }

    public void setMotionTemplate(String template) {
        // The raw value is kept in motionTmpl, while null or empty becomes "" for the global
        // EffectState and the effect controller; the panel's effectKit must be a BeautyController.
        this.motionTmpl = template;
        EffectPanel recordEffectPanel = getRecordEffectPanel();
        if (TextUtils.isEmpty(template)) {
            template = "";
        }
        EffectState.motionTemplate = template;
        ((BeautyController) recordEffectPanel.effectKit).setMotionTmpl(template);
    }

    public void setTitleBarClickable(boolean clickable) {
        // A clickable title is shown in white and a disabled one in white_a40.
        getTitleBar().getMiddleGroup().setClickable(clickable);
        getTitleBar().getMiddleGroup().setSelected(clickable);
        if (getTitleBar().getMiddleTitle() != null) {
            getTitleBar().getMiddleTitle()
                    .setTextColor(getResources().getColor(clickable ? R.color.white : R.color.white_a40));
        }
        getTitleBar().setMiddleTitleTrottingHorseLamp(true);
    }

    public void hideAlbumButtons() {
        getIvAlbum().setVisibility(GONE);
        getTvAlbum().setVisibility(GONE);
    }

    public void hideRecordControls() {
        // Hides every bottom control, including the record button that updateRecordControls makes
        // visible again.
        getRecordButton().setVisibility(GONE);
        hideAlbumButtons();
        hideEffectButton();
        getRecordDurationView().setVisibility(GONE);
        getIvDeleteLastRecordPart().setVisibility(GONE);
        getIvRecordDone().setVisibility(GONE);
    }

    public long getCostTime() {
        // Returns a timestamp or an elapsed time, depending on the phase described for costTime.
        return costTime;
    }

    public boolean getFrontCamera() {
        return frontCamera;
    }

}
