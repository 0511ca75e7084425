/*
 * Runs the short-video recording screen: it builds the recording view lazily, gets camera and
 * media permissions, and applies any effect, background music or live settings carried in the
 * launching intent. The heavy record view comes from a ViewStub on the first window-focus change,
 * and nearly every method returns early through isRecordViewReady until then. An IntentHandler
 * parses each intent and starts a material download whose outcome arrives in downloadCallback.
 * Permission grants, onNewIntent and initRecordView all funnel into intentHandler.execute, guarded
 * by its executed flag or by pendingRecordStart. The live preview layout is inflated only for a
 * logged-in user with live enabled, and EventBus delivers effect events between registration in
 * initRecordView and unregistration in onDestroy.
 */
package com.mx.quavefen.shortv.videorecord;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.core.helper.ScreenTimer;
import app.base.core.helper.TaskExecutor;
import app.core.base.helper.ShootIdHolder;
import app.core.sdk.beauty.state.EffectState;
import app.core.sdk.beauty.ui.EffectPanelFragment;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;
import app.extra.support.tracking.EventTracker;
import lib.common.app.AppSettings;
import lib.common.app.dialog.UpgradeDialogHelper;
import media.effect.beauty.kit.BeautyKit;
import shared.media.kit.record.RecordCallbacks.AlbumClickListener;
import shared.media.kit.record.RecordCallbacks.BeautyChangeCallback;
import shared.media.kit.record.RecordCallbacks.BeautyPanelListener;
import shared.media.kit.record.RecordCallbacks.CloseClickListener;
import shared.media.kit.record.RecordCallbacks.CoverClipCallback;
import shared.media.kit.record.RecordCallbacks.CoverLoadTask;
import shared.media.kit.record.RecordCallbacks.DeleteLastPartClickListener;
import shared.media.kit.record.RecordCallbacks.DismissClickListener;
import shared.media.kit.record.RecordCallbacks.DownloadCallback;
import shared.media.kit.record.RecordCallbacks.EffectClickListener;
import shared.media.kit.record.RecordCallbacks.IntentHandler;
import shared.media.kit.record.RecordCallbacks.MiddleClickListener;
import shared.media.kit.record.RecordCallbacks.MusicChooseCallback;
import shared.media.kit.record.RecordCallbacks.ProgressCancelListener;
import shared.media.kit.record.RecordCallbacks.QuitConfirmClickListener;
import shared.media.kit.record.RecordCallbacks.RecordEvent;
import shared.media.kit.record.RecordCallbacks.RecordDoneClickListener;
import shared.media.kit.record.RecordCallbacks.StickerLoadCallback;
import shared.media.kit.record.RecordCallbacks.TipsAnimatorListener;
import shared.media.kit.record.control.core.RecordController;
import shared.media.kit.record.module.recorder.LoadTask;
import shared.media.kit.record.module.recorder.RecordManager;
import shared.media.kit.record.module.recorder.RecordTouchInterceptor;
import shared.media.kit.record.module.recorder.listener.RecordActionListener;
import shared.media.kit.record.module.recorder.listener.RecordListener;
import shared.media.kit.record.module.recorder.listener.RecordTapListener;
import shared.media.kit.record.module.timer.RecordTimer;

import com.mx.welvilor.LoginPromptHelper;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.data.UserSession;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.PermissionCallback;
import com.mx.welvilor.utils.PermissionsUtil;
import com.mx.welvilor.utils.SourceUtils;
import com.mx.welvilor.view.LoadingDialog;
import com.mx.quavefen.ugckit.module.record.RecordStats;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;

import com.mx.quavefen.beauty.model.EffectEvent;
import com.mx.quavefen.beauty.model.EffectFavDisplayEvent;
import com.mx.quavefen.beauty.model.EffectFavStatusEvent;
import com.mx.quavefen.shortv.model.DeepLinkMaterialDownloadResult;
import com.mx.quavefen.ugckit.UGCKitVideoRecord;
import com.mx.quavefen.ugckit.module.mixrecord.CountDownTimerView;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.ConfigBean;
import com.mx.welvilor.module.EffectBean;
import com.mx.welvilor.module.EffectItemInfo;
import com.mx.welvilor.module.InAppNotificationBean;
import com.mx.welvilor.module.ShootParam;
import com.mx.dalsano.anchor.view.LivePreViewLayout;
import com.mx.dalsano.anchor.view.LivePreViewLayout.OnLiveConfigListener;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TCVideoRecordActivity extends ActivityBase implements ActivityCompat.OnRequestPermissionsResultCallback,
        OnLiveConfigListener,
        RecordActionListener,
        RecordTouchInterceptor {

	public static final int DEFAULT_VALUE = 0;

	/** The face-swap icon's tap: RecordLeftLayout opens the template list for this screen. */
	public static class FaceSwapEntryListener implements RecordTapListener {
		public final TCVideoRecordActivity outerActivity;

		public FaceSwapEntryListener(TCVideoRecordActivity outerActivity) {
			this.outerActivity = outerActivity;
		}
	}

	/**
	 * Null until initRecordView inflates the stub, and set back to null in onDestroy;
	 * isRecordViewReady tests exactly this field.
	 */
	public UGCKitVideoRecord recordView;
	/**
	 * Remains null unless inflateLivePreview ran while the user was logged in and live was
	 * enabled.
	 */
	public LivePreViewLayout livePreView;
	public String hashTag;
	/**
	 * Read from the "locked" int extra, defaulting to 0.
	 */
	public int lockedFlag;
	/**
	 * Created in onCreate before the record view exists; its executed flag decides whether later
	 * paths still need to call execute.
	 */
	public IntentHandler intentHandler;

	/**
	 * Set by finish(), which already stops and releases the record view, so onStop and onDestroy
	 * skip doing that again.
	 */
	public boolean finished = false;
	/**
	 * In live mode, true makes the back key cancel the countdown instead of closing the screen.
	 */
	public boolean countDownShowing = false;
	/**
	 * Source code from the "fromType" extra, -1 when absent; the starters below write 24, 40 and
	 * 48, value 44 restores background music, and 24 keeps the existing shoot id.
	 */
	public int fromType = -1;
	/**
	 * From the "live" extra; autoStartRecord taps the live entry only when this is true.
	 */
	public boolean liveFromIntent = false;
	public FromStack fromStack;
	public LoadingDialog progressDialog;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen in
	 * the task.
	 */
	public static void startRecord(Activity activity, ShootParam param, FromStack fromStack) {
		Intent intent = buildIntent(activity, param, fromStack);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Marks the launch with fromType 24, which makes initRecordView keep the current
	 * ShootIdHolder.shootId instead of generating a new one.
	 */
	public static void startWithStack(Context context, FromStack fromStack) {
		Intent intent = new Intent(context, TCVideoRecordActivity.class);
		FromStack.putToIntent(intent, fromStack);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromType", 24);
		context.startActivity(intent);
	}

	/**
	 * Uses fromType 40; loadIntentExtras passes both effect extras to applyEffect, which ignores
	 * them if either one is empty.
	 */
	public static void startWithEffect(Context context, String effectId, String effectPath, FromStack fromStack) {
		Intent intent = new Intent(context, TCVideoRecordActivity.class);
		FromStack.putToIntent(intent, fromStack);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("effect_id", effectId);
		intent.putExtra("effect_path", effectPath);
		intent.putExtra("fromType", 40);
		context.startActivity(intent);
	}

	/**
	 * Copies the previous shoot's audio, effect, hashtag, lock and live values into extras with
	 * fromType 48; it adds no flags, and startRecord adds CLEAR_TOP itself.
	 */
	public static Intent buildIntent(Activity activity, ShootParam previousParam, FromStack fromStack) {
		Intent intent = new Intent(activity, TCVideoRecordActivity.class);
		FromStack.putToIntent(intent, fromStack);
		intent.putExtra("audio_id", previousParam.audioId);
		intent.putExtra("effect_id", previousParam.effectId);
		intent.putExtra("hash_tag", previousParam.hashTagId);
		intent.putExtra("locked", previousParam.locked);
		intent.putExtra("live", previousParam.live);
		intent.putExtra("fromType", 48);
		return intent;
	}

	/**
	 * Creates the LoadingDialog once per activity and caches it in progressDialog, so show in
	 * onStart and dismiss in onSuccess/onFailed act on the same instance.
	 */
	public static LoadingDialog obtainProgressDialog(TCVideoRecordActivity activity) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new LoadingDialog(activity);
			ProgressCancelListener cancelListener = new ProgressCancelListener(activity);
			activity.progressDialog.setCancelCallback(cancelListener);
		}
		return activity.progressDialog;
	}

	/**
	 * Observes intentHandler.downloadResult from onCreate; onStart shows the progress dialog and
	 * both outcomes dismiss it before handling the result.
	 */
	public final DownloadCallback downloadCallback = new DownloadCallback() {

		@Override
		public void onStart() {
			obtainProgressDialog(TCVideoRecordActivity.this).show(getString(R.string.downloading));
		}

		@Override
		public void onSuccess(Object obj) {
			DeepLinkMaterialDownloadResult result = (DeepLinkMaterialDownloadResult) obj;
			obtainProgressDialog(TCVideoRecordActivity.this).dismiss();
			final BgmManager bgmManager = BgmManager.Holder.INSTANCE;
			BgmInfo audio = result.getAudio();
			if (audio != null) {
				// The downloaded audio fields are copied into the manager's existing currentBgm
				// object, and loadBgm runs only when the audio has a non-empty path.
				BgmInfo currentBgm = bgmManager.currentBgm;
				currentBgm.id = audio.id;
				currentBgm.path = audio.path;
				currentBgm.name = audio.name;
				currentBgm.type = audio.type;
				if (!TextUtils.isEmpty(audio.path)) {
					bgmManager.loadBgm();
				}
			}
			// If the record view is not inflated yet, the music stays only in BgmManager and this
			// view update is skipped.
			if (isRecordViewReady() && bgmManager.hasBgm()) {
				recordView.setBgmInfo(bgmManager.getBgmInfo());
				recordView.enableBgm();
				recordView.refreshBgm(false);
				recordView.setMiddleTitleEnabled(true);
				bgmManager.applied = true;
			}
			// The effect is remembered in selectedEffect; applyEffect still returns early if the
			// view is missing or the id or url is empty.
			EffectBean effect = result.getEffect();
			if (effect != null) {
				selectedEffect = effect;
				applyEffect(effect.id, effect.url);
			}
		}

		@Override
		public void onFailed(Object obj) {
			DeepLinkMaterialDownloadResult result = (DeepLinkMaterialDownloadResult) obj;
			obtainProgressDialog(TCVideoRecordActivity.this).dismiss();
			// Only a failure whose effect needs an app upgrade shows the upgrade dialog; any other
			// failure just closes the progress dialog.
			if (result != null && result.getEffect() != null && result.getEffect().needUpgrade()) {
				UpgradeDialogHelper.show(TCVideoRecordActivity.this);
			}
		}

	};

	/**
	 * Runs at most once because a ViewStub can only be inflated once; it is reached from the first
	 * onWindowFocusChanged and from the permission-granted callback, which both rely on the early
	 * return.
	 */
	public final void initRecordView() {
		if (isRecordViewReady()) {
			return;
		}
		recordView = (UGCKitVideoRecord) ((ViewStub) findViewById(R.id.vs_video_record_layout)).inflate();

		// The record config is copied into the manager, progress bar, record button and aspect
		// control before initViews runs.
		recordView.recordManager.config = recordView.config;
		recordView.getRecordProgressView().setMaxDuration(recordView.config.maxDuration);
		recordView.getRecordProgressView().setMinDuration(recordView.config.minDuration);
		recordView.getRecordButton().setCurrentRecordMode(recordView.config.recordMode);
		recordView.getRecordRightLayout().setAspect(recordView.config.aspect);
		// 判断是否显示换脸功能
		ConfigManager.INSTANCE.loadConfig();
		ConfigBean config = ConfigManager.config;
		ConfigBean.FaceFusion faceFusion = config != null ? config.getFacefusion() : null;
		if (faceFusion == null || faceFusion.getOpen() != 1) {
			recordView.getRecordLeftLayout().faceSwapIcon.setVisibility(View.GONE);
		} else {
			recordView.getRecordLeftLayout().setFaceSwapIcon(faceFusion.getUrl());
			recordView.getRecordLeftLayout().setFaceSwapEnable(true);
		}

		recordView.setOnRecordActionListener(this);
		recordView.initViews();
		// The BeautyKit wraps the manager's recorder and must exist before its listener and the
		// beauty panel are wired below.
		recordView.beautyKit = new BeautyKit(recordView.recordManager.record);
		recordView.getTitleBar().setVisible(false, ITitleBarLayout$POSITION.RIGHT);

		//double tap hint animation
		boolean guideShown = AppUtils.getPrefs(recordView.getContext()).getInt("double_tap_guide", -1) == 1;
		if (!guideShown) {
			recordView.getTvDoubleTapTips().setVisibility(View.VISIBLE);
			ObjectAnimator translate = ObjectAnimator.ofFloat(recordView.getTvDoubleTapTips(),
					"translationY", -10, 10, -10);
			translate.setDuration(1000);
			translate.setRepeatCount(4);
			translate.addListener(new TipsAnimatorListener(recordView));
			translate.start();
		}

		recordView.getTitleBar().setVisible(true, ITitleBarLayout$POSITION.MIDDLE);
		recordView.setMiddleTitleEnabled(true);

		recordView.getTitleBar().setOnMiddleClickListener(new MiddleClickListener(recordView));

		recordView.getCountDownTimerView().setOnCountDownListener(recordView);

		// 滤镜特效点击事件
		recordView.setOnEffectClick(new EffectClickListener(recordView));

		recordView.beautyKit.listener = new BeautyChangeCallback(recordView);
		recordView.getBeautyPanel().setBeautyKit(recordView.beautyKit);
		recordView.getBeautyPanel().setOnBeautyListener(new BeautyPanelListener(recordView));

		recordView.getScrollFilterView().setOnRecordFilterListener(recordView);
		// The sticker LoadTask holds the host context only weakly and runs on the shared
		// TaskExecutor pool.
		recordView.loadTask = new LoadTask(new WeakReference<>(recordView.hostContext),
				new StickerLoadCallback(recordView));
		recordView.loadTask.executeOnExecutor(TaskExecutor.INSTANCE.getExecutor());
		recordView.getRecordButton().setOnRecordButtonListener(recordView);
		RecordStats.INSTANCE.init();
		recordView.controller = new RecordController(recordView.hostContext);
		// 完成录制
		recordView.getIvRecordDone().setOnClickListener(new RecordDoneClickListener(recordView));
		// 删除上一段录制
		recordView.getIvDeleteLastRecordPart().setOnClickListener(new DeleteLastPartClickListener(recordView));
		recordView.recordedParts = new LinkedList<>();
		// The order matters: the extras are read once the view exists so that setFromType and the
		// BGM refresh reach it, then EventBus is registered, then the permission check may execute
		// the intent handler.
		loadIntentExtras();
		EventBus.getDefault().register(this);
		checkPermissionsAndStart();

		// The -1 passed here equals Activity.RESULT_OK, so restoreBgm takes the music already held
		// by BgmManager.
		if (fromType == 44) {
			restoreBgm(-1, true, true);
		}
		findViewById(R.id.layout_record_button).setVisibility(View.GONE);
		recordView.setOnAlbumClick(new AlbumClickListener(this));
		recordView.getTitleBar().setOnLeftClickListener(new CloseClickListener(this));
		recordView.getTitleBar().setLeftIcon(R.drawable.ic_close);
		recordView.setOnRecordListener(new RecordListener() {
			@Override
			public void onExit() {
				finish();
			}
		});
		recordView.setOnMusicChooseListener(new MusicChooseCallback(this));
		recordView.setOnTapListener(new FaceSwapEntryListener(this));
		// The "recreate_live" extra reopens live directly; otherwise autoStartRecord clicks the
		// live entry only under its own login and intent conditions.
		if (recreateLive) {
			inflateLivePreview();
			LinearLayout liveGo = recordView.getRecordDurationView().liveView;
			if (liveGo != null) {
				liveGo.performClick();
			}
		} else {
			autoStartRecord();
		}
		// onNewIntent sets this flag when an intent arrived before the view existed; the intent is
		// run once here and the flag is cleared.
		if (pendingRecordStart) {
			intentHandler.execute();
			pendingRecordStart = false;
		}
		// Each entry except fromType 24 gets a fresh shoot id: a random UUID followed by thread
		// CPU time and elapsed-realtime nanos.
		if (fromType != 24) {
			ShootIdHolder.shootId = UUID.randomUUID().toString() + SystemClock.currentThreadTimeMillis() + SystemClock.elapsedRealtimeNanos();
		}

		if (AppSettings.instance.touchInterceptEnabled) {
			recordView.setRecordButtonTouchIntercept(this);
		}
	}

	public final boolean isRecordViewReady() {
		return recordView != null;
	}

	/**
	 * Opening live requires login. A logged-out user gets a login dialog and the method returns,
	 * and only a successful login inflates and shows the preview. Closing live, or opening it
	 * while logged in, just toggles visibility on the lazily inflated preview, if there is one.
	 */
	public void handleLiveChange(boolean openLive) {
		if (openLive && !UserManager.isLogin()) {
			LoginPromptHelper.showLoginDialog(this, getSupportFragmentManager(),
					"live", null, 33,
					"liveClick", null, new ILoginCallback() {
						@Override
						public boolean onPrepareRequest() {
							return false;
						}

						@Override
						public void onCancelled() {
						}

						@Override
						public void onFailed() {
						}

						@Override
						public void onSucceed(UserInfo userInfo) {
							inflateLivePreview();
							if (livePreView != null) {
								livePreView.loadData();
							}
							if (getLivePreview() != null) {
								getLivePreview().setPreviewVisible(true);
							}
						}
					}, fromStack());
			return;
		}

		LivePreViewLayout livePreview = getLivePreview();
		if (livePreview != null) {
			livePreview.setPreviewVisible(openLive);
		}
	}

	/**
	 * Does nothing until the record view exists. With nothing missing it starts preview and
	 * recording and runs the intent handler once; otherwise it requests the missing permissions
	 * with code 101, which onRequestPermissionsResult matches.
	 */
	public final void checkPermissionsAndStart() {
		if (!isRecordViewReady()) {
			return;
		}
		List<String> missingPermissions = getMissingPermissions();
		if (AppUtils.isEmpty(missingPermissions)) {
			recordView.startPreview();
			recordView.resumeRecord();
			if (!intentHandler.executed) {
				intentHandler.execute();
			}
		} else {
			ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 101);
		}
	}

	/**
	 * Hides the preview's group views when open is true and shows them when it is false; nothing
	 * happens if the preview cannot be inflated.
	 */
	public void setLivePanelVisible(boolean open) {
		inflateLivePreview();
		if (livePreView != null) {
			inflateLivePreview();
			livePreView.getGroupViews().setVisibility(open ? View.GONE : View.VISIBLE);
		}
	}

	public final void setLiveMode(boolean live) {
		LivePreViewLayout livePreview = getLivePreview();
		if (livePreview != null) {
			livePreview.setPreviewVisible(live);
		}
	}


	/**
	 * Sends a "shootViewed" event whose source name is derived from fromType, along with the
	 * current shoot id and the from-stack text.
	 */
	public final void reportShootViewed() {
		AnalyticsEvent event = AnalyticsEvent.create("shootViewed");
		event.put("source", SourceUtils.INSTANCE.sourceName(fromType));
		event.put("shootID", ShootIdHolder.shootId);
		event.put("fromstack", fromStack != null ? fromStack.toString() : null);
		event.submit(true);
	}

	/**
	 * Clicks the live entry only when the intent asked for live, the view exists, the user is
	 * logged in and live is enabled.
	 */
	public final void autoStartRecord() {
		if (liveFromIntent && recordView != null &&
				UserManager.isLogin() && UserSession.isLiveEnabled()) {
			inflateLivePreview();
			LinearLayout liveGo = recordView.getRecordDurationView().liveView;
			if (liveGo != null) {
				liveGo.performClick();
			}
		}
	}


	/**
	 * On API 23 and above, returns the storage, camera and audio permissions that are not granted,
	 * so an empty list means all three are granted. Below 23 it returns null, since runtime
	 * permissions are not used there.
	 */
	public final List<String> getMissingPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> missingPermissions = new ArrayList<>();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(Manifest.permission.CAMERA);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(Manifest.permission.RECORD_AUDIO);
			}
			return missingPermissions;
		}
		return null;
	}

	/**
	 * The record view is stopped and released after super.finish, and finished records that so the
	 * later lifecycle callbacks skip repeating it.
	 */
	@Override
	public void finish() {
		super.finish();
		if (isRecordViewReady()) {
			recordView.stopRecord();
			recordView.release();
		}
		finished = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			restoreBgm(resultCode, true, true);
		} else if (requestCode == 16) {
			inflateLivePreview();
			// Depends on inflateLivePreview having run for a logged-in, live-enabled user, the
			// only case in which livePreView is set.
			livePreView.openCoverEditor();
		} else if (requestCode == 17) {
			inflateLivePreview();
			LivePreViewLayout livePreView = this.livePreView;
			if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getPath())) {
				livePreView.imagePath = AppUtils.getPathFromUri(livePreView.getContext(), data.getData());
				livePreView.openCoverEditor();
			}
		} else if (requestCode == 18) {
			inflateLivePreview();
			LivePreViewLayout livePreView = this.livePreView;
			if (ActivityUtils.isAlive(livePreView.hostActivity) && data != null) {
				String clipCoverPath = data.getStringExtra("clip_cover_path");
				if (!TextUtils.isEmpty(clipCoverPath)) {
					livePreView.showLoading();
					CoverClipCallback clipCallback = new CoverClipCallback(livePreView, clipCoverPath);
					TaskExecutor.INSTANCE.getExecutor().execute(new CoverLoadTask(clipCoverPath, clipCallback));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isRecordViewReady()) {
			UGCKitVideoRecord recordView = this.recordView;
			// In live mode, back closes the effect panel, otherwise cancels a running countdown,
			// otherwise finishes. actionListener is this activity, set through
			// setOnRecordActionListener(this).
			if (recordView.isLiveMode) {
				if (recordView.effectPanelShown) {
					recordView.hideEffectPanel();
				} else {
					TCVideoRecordActivity activity = (TCVideoRecordActivity) recordView.actionListener;
					if (activity.countDownShowing) {
						CountDownTimerView countDownTimerView = activity.recordView.getCountDownTimerView();
						if (countDownTimerView.countDownAnimator != null) {
							countDownTimerView.countDownView.setVisibility(View.GONE);
							// cancelled is set before end(), because end() runs the animator's end
							// callbacks at once.
							countDownTimerView.cancelled = true;
							countDownTimerView.countDownAnimator.end();
							RecordTimer countDownListener = countDownTimerView.countDownListener;
							if (countDownListener != null) {
								countDownListener.onCountdownCancel();
							}
						}
					} else {
						activity.finish();
					}
				}
			} else {
				RecordManager recordManager = recordView.recordManager;
				int state = recordManager.recordState;
				// While recordState is 1 or 3, or the view is busy, back is ignored. Otherwise the
				// first open panel among effect, mix and timer is closed, and nothing happens
				// while the beauty panel is open.
				if (state != 1 && state != 3 && !recordView.isBusy) {
					if (recordView.effectPanelShown) {
						recordView.hideEffectPanel();
						recordView.updateRecordControls();
						recordView.showRecordRightLayout();
						recordView.showRecordLeftLayout();
					} else if (recordView.mixPanelShown) {
						recordView.getMixPanel().setVisibility(View.GONE);
						recordView.mixPanelShown = false;
						recordView.updateRecordControls();
						recordView.showRecordRightLayout();
						recordView.showRecordLeftLayout();
					} else if (recordView.timerPanelShown) {
						recordView.getRecordTimerSelectPanel().hide();
					} else if (!recordView.beautyPanelShown) {
						// With zero recorded parts the screen exits straight through the record
						// listener; with one or more parts a confirmation dialog is shown instead,
						// and only while the activity is alive.
						if (recordManager.getPartsManager() != null && recordView.recordManager.getPartsManager().getPartsPathList().size() == 0) {
							RecordListener recordListener = recordView.recordListener;
							if (recordListener != null) {
								recordListener.onExit();
							}
						} else if (ActivityUtils.isAlive(this)) {
							new AlertDialog.Builder(recordView.getContext(), R.style.AlertRedButtonTheme)
									.setTitle(recordView.getResources().getString(R.string.quit_shooting)).setCancelable(false)
									.setMessage(R.string.quit_shooting_dialog_info)
									.setPositiveButton(R.string.yes_delete, new QuitConfirmClickListener(recordView))
									.setNegativeButton(recordView.getResources().getString(R.string.no), DismissClickListener.INSTANCE).show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isRecordViewReady()) {
			UGCKitVideoRecord recordView = this.recordView;
			recordView.stopPreview();
			recordView.recordManager.reset();
			recordView.startPreview();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持亮屏状态
		setContentView(R.layout.activity_video_record);
		intentHandler = IntentHandler.of(this);
		intentHandler.handle(getIntent());
		intentHandler.downloadResult.observe(this, downloadCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!finished && isRecordViewReady()) {
			recordView.release();
		}
		recordView = null;
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RecordEvent event) {
		if (!isRecordViewReady()) {
			return;
		}
		throw null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadIntentExtras();
		intentHandler.handle(intent);
		if (AppUtils.isEmpty(getMissingPermissions())
				&& !intentHandler.executed) {
			if (isRecordViewReady()) {
				intentHandler.execute();
			} else {
				pendingRecordStart = true;
			}
		}

		autoStartRecord();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isRecordViewReady()) {
			recordView.onPauseRecord();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		if (requestCode == 101) {
			ActivityUtils.handlePermissionResult(permissions, grantResults,
					new PermissionCallback() {
						@Override
						public void onGranted() {
							initRecordView();
							recordView.startPreview();
							recordView.resumeRecord();
							intentHandler.execute();
						}

						@Override
						public void onDenied(String[] permissions) {
							PermissionsUtil.showRecordPermissionDialog(TCVideoRecordActivity.this,
									TCVideoRecordActivity.this.fromStack(), new PermissionsUtil.DialogCallback() {
										@Override
										public void onCancel() {
										}

										@Override
										public void onConfirm() {
											finish();
										}
									});
						}
					});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		checkPermissionsAndStart();

		if (fromType == 44) {
			restoreBgm(-1, true, true);
		}

		if (initialized && recordView.isBgmSelected()) {
			recordView.enableBgm();
			recordView.refreshBgm(false);
			recordView.setMiddleTitleEnabled(true);
		}

		if (initialized) reportShootViewed();

		ScreenTimer.INSTANCE.screen("shoot").start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!finished && isRecordViewReady()) {
			recordView.stopRecord();
		}
		long duration = ScreenTimer.INSTANCE.screen("shoot").stop();
		if (duration >= 1000) {
			EventTracker.trackDuration(AnalyticsEvent.create("screenViewed"),
					"source",
					"shoot",
					duration,
					"duration",
					true);
		}
	}

	/**
	 * Set after the first window-focus change has built the record view; onStart checks it before
	 * touching recordView.
	 */
	public boolean initialized;
	/**
	 * True only when the "recreate_live" extra equals the literal "recreate_live".
	 */
	public boolean recreateLive;

	public boolean pendingRecordStart;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (initialized) {
			return;
		}
		initRecordView();
		initialized = true;
		if (recordView.isBgmSelected()) {
			recordView.enableBgm();
			recordView.refreshBgm(false);
			recordView.setMiddleTitleEnabled(true);
		}

		reportShootViewed();
	}

	/**
	 * 恢复背景音乐
	 */
	public final void restoreBgm(int resultCode, boolean enterPreview, boolean changeRecordBgmBtn) {
		if (!isRecordViewReady()) {
			return;
		}
		BgmInfo bgmInfo = null;
		if (resultCode == Activity.RESULT_OK) {
			bgmInfo = BgmManager.Holder.INSTANCE.getBgmInfo();
		}

		if (bgmInfo != null) {
			if (recordView != null) {
				recordView.setBgmInfo(bgmInfo);
				recordView.enableBgm();
				recordView.refreshBgm(enterPreview);
				BgmManager.Holder.INSTANCE.applied = true;
			}
		} else {
			if (recordView.isBusy) {
				recordView.restoreBgmState();
			} else {
				recordView.updateRecordControls();
				recordView.showRecordLeftLayout();
				recordView.showRecordRightLayout();
				recordView.resetBgmView();
			}
		}
	}

	/**
	 * Both the id and the path must be non-empty. The id is written to the view and to the shared
	 * EffectState before the effect file loads.
	 */
	public final void applyEffect(String effectId, String effectPath) {
		if (!isRecordViewReady()) {
			return;
		}
		if (TextUtils.isEmpty(effectId) || TextUtils.isEmpty(effectPath)) {
			return;
		}
		recordView.effectId = effectId;
		EffectState.currentEffectId = effectId;
		EffectState.selectedEffectId = effectId;
		recordView.loadEffect(effectPath);
	}

	public EffectBean selectedEffect;


	/**
	 * Returns null when the user is logged out or live is disabled.
	 */
	public LivePreViewLayout getLivePreview() {
		inflateLivePreview();
		return livePreView;
	}

	/**
	 * 加载page中传递的参数
	 */
	public final void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		hashTag = intent.getStringExtra("hash_tag");
		lockedFlag = intent.getIntExtra("locked", 0);
		liveFromIntent = intent.getBooleanExtra("live", false);
		fromStack = FromStack.fromIntent(intent);
		fromType = intent.getIntExtra("fromType", -1);
		recreateLive = TextUtils.equals(intent.getStringExtra("recreate_live"), "recreate_live");
		if (isRecordViewReady()) {
			recordView.setFromType(fromType);
			if (recordView.isBgmSelected()) {
				recordView.enableBgm();
				recordView.refreshBgm(false);
				recordView.setMiddleTitleEnabled(true);
			}
		}
		String effectId = intent.getStringExtra("effect_id");
		String effectPath = intent.getStringExtra("effect_path");
		applyEffect(effectId, effectPath);
	}

	@Override
	public void onInAppNotification(InAppNotificationBean notification) {

	}

	/**
	 * 当前页为用户已登录状态
	 * livePreview 为null
	 * 需要inflate livePreview
	 */
	public final void inflateLivePreview() {
		if (livePreView == null && UserManager.isLogin() && UserSession.isLiveEnabled()) {
			livePreView = (LivePreViewLayout) ((ViewStub) findViewById(R.id.vs_live_config_layout)).inflate();
			livePreView.setActivity(this);
			livePreView.setOnLiveConfigListener(this);
			setLiveMode(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EffectEvent event) {
		if (!isRecordViewReady()) {
			return;
		}
		recordView.loadEffect(event.getEffectPath());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EffectFavDisplayEvent event) {
		if (!isRecordViewReady()) {
			return;
		}
		if (event.isShown()) {
			int position = event.getPosition();
			EffectItemInfo itemInfo = event.getItemInfo();
			EffectPanelFragment listPanel = recordView.getRecordEffectPanel().effectFragment;
			if (listPanel != null) {
				listPanel.showFavorite(position, itemInfo);
			}
		} else {
			recordView.getRecordEffectPanel().hideFavoriteLayout();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EffectFavStatusEvent event) {
		if (!isRecordViewReady()) {
			return;
		}
		int position = event.getPosition();
		EffectItemInfo itemInfo = event.getItemInfo();
		EffectPanelFragment listPanel = recordView.getRecordEffectPanel().effectFragment;
		if (listPanel != null) {
			listPanel.updateFavoriteStatus(position, itemInfo, false);
		}
	}

}
