/*
 * An Android activity that records the camera beside an existing video and hands each successful
 * recording to the editor activity. The static start method puts the chosen music into the shared
 * BgmManager singleton and the video path, ids and size into intent extras. onCreate reads those
 * extras, configures the mix-record view and its title bar, and wires a listener that opens
 * TCVideoEditorActivity on success. onStart requests missing permissions, sends analytics and
 * applies any preselected effect. EventBus events posted to the main thread update effects and
 * favourites. The finished flag stops onStop and onDestroy from stopping or releasing the view a
 * second time after finish.
 */
package com.mx.quavefen.shortv.videorecord;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.core.helper.ScreenTimer;
import app.extra.support.tracking.EventTracker;
import app.core.base.helper.ShootIdHolder;
import app.core.editor.ui.listener.BackClickListener;
import app.core.sdk.beauty.state.EffectState;
import app.core.sdk.beauty.ui.EffectPanelFragment;
import app.core.video.common.text.StringUtils;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.result.VideoKitResult;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.module.mixrecord.MixClipListener;
import com.mx.quavefen.ugckit.module.mixrecord.MixRecordInfo;
import com.mx.quavefen.ugckit.module.mixrecord.MixRecordListener;
import com.mx.quavefen.ugckit.module.record.RecordMusicInfo;
import com.mx.quavefen.ugckit.module.record.RecordPrefs;
import com.mx.welvilor.App;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.PermissionsUtil;
import com.mx.welvilor.utils.SourceUtils;

import com.mx.quavefen.beauty.model.EffectEvent;
import com.mx.quavefen.beauty.model.EffectFavDisplayEvent;
import com.mx.quavefen.beauty.model.EffectFavStatusEvent;
import com.mx.quavefen.ugckit.UGCKitVideoMixRecordRe;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.EffectItemInfo;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TCVideoFollowRecordActivity extends ActivityBase {

    /**
     * Records beside the downloaded video at [path] of the feed item [feedId]; the recording's
     * music is that video's.
     */
    public static void start(Activity activity, String path, String feedId, RecordMusicInfo musicInfo, String takaId,
                             int width, int height, FromStack fromStack) {
        // The music goes into the process-wide BgmManager singleton rather than the intent,
        // because onCreate reads selectedMusic.name for the title. These writes must therefore
        // happen before startActivity, and musicInfo must not be null.
        BgmManager.Holder.INSTANCE.selectedMusic.id = musicInfo.id;
        BgmManager.Holder.INSTANCE.selectedMusic.name = musicInfo.name;
        Intent intent = new Intent(activity, TCVideoFollowRecordActivity.class);
        intent.putExtra("key_video_editer_path", path);
        intent.putExtra("key_video_editer_id", feedId);
        intent.putExtra("duet_taka_id", takaId);
        intent.putExtra("video_width", width);
        intent.putExtra("video_height", height);
        FromStack.putToIntent(intent, fromStack);
        activity.startActivity(intent);
    }

    /**
     * The same value tags permission requests in onStart and is matched in
     * onRequestPermissionsResult and onActivityResult.
     */
    public final Integer requestCode = 100;

    public UGCKitVideoMixRecordRe recordView;
    /**
     * This flag turns true only after finish has stopped the preview and released the view's
     * resources. onStop and onDestroy check it so those steps are not repeated.
     */
    public boolean finished = false;

    public String videoEditorId;
    public String hashTag;
    public String duetTakaId;
    public Integer videoWidth;
    public Integer videoHeight;
    public String videoPath;
    public String effectId;
    public String effectPath;
    public FromStack fromStack;
    public int fromType;

    @Override
    public void finish() {
        // The preview is stopped and resources released right after super.finish, before onStop
        // and onDestroy arrive. That is why those callbacks can skip the same work.
        super.finish();
        recordView.stopPreview(); // 停录
        recordView.releaseResources();
        finished = true;
    }

    public boolean isBackPressEnabled(){
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying this request code and non-null data are used. The "file" extra,
        // which may be null if absent, is given unchanged with index -1 to both the clip listener
        // and the play views.
        if (requestCode == this.requestCode && data != null) {
            String path = data.getStringExtra("file");

            MixClipListener clipListener = recordView.clipListener;
            if (clipListener != null) {
                clipListener.onClipResult(-1, path);
            }
            recordView.getPlayViews().setVideoPath(-1, path);
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here. What back does
        // is left entirely to the view.
        recordView.handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a relayout is pending, the camera is paused and the flag cleared before the resume.
        // Otherwise the camera is only resumed. The layout is refreshed in both cases.
        if (recordView.needsRelayout) {
            recordView.cameraHelper.pause();
            recordView.needsRelayout = false;
        }
        recordView.cameraHelper.resume();
        recordView.refreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These flags wake the screen and keep it on for as long as this window is shown, so
        // recording is not cut by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTheme(R.style.MixRecordActivityTheme);
        Intent intent = getIntent();
        if (intent != null)
        {
            videoPath = intent.getStringExtra("key_video_editer_path"); // 要跟拍的视频
            videoEditorId = intent.getStringExtra("key_video_editer_id");
            duetTakaId = intent.getStringExtra("duet_taka_id");
            hashTag = intent.getStringExtra("hash_tag");
            // Missing size extras fall back to 540 by 960. A missing fromType becomes -1, which
            // onStart passes to SourceUtils.sourceName.
            videoWidth = intent.getIntExtra("video_width", 540);
            videoHeight = intent.getIntExtra("video_height", 960);
            fromStack = FromStack.fromIntent(intent);
            fromType = intent.getIntExtra("fromType", -1);
            effectId = intent.getStringExtra("effect_id");
            effectPath = intent.getStringExtra("effect_path");
        }

        setContentView(R.layout.activity_video_chorus);
        recordView = findViewById(R.id.video_chorus);

        ArrayList<String> paths = new ArrayList<>();
        paths.add(videoPath);

        // The followed video is the only entry in the path list. Its real width and height are
        // written onto the view fields just below, before setMixRecordInfo.
        MixRecordInfo info = new MixRecordInfo(paths, 0, 1080, 960, 0);
        int width = videoWidth;
        recordView.videoHeight = videoHeight;
        recordView.videoWidth = width;
        recordView.setMixRecordInfo(info);
        recordView.getTitleBar().setLeftIcon(R.drawable.ic_close);
        recordView.getTitleBar().setOnLeftClickListener(new BackClickListener(this));

        // 标题显示当前选中的背景音乐名，未选择时显示默认提示
        TitleBarLayout titleBar = recordView.getTitleBar();
        BgmManager bgmManager = BgmManager.Holder.INSTANCE;
        String title = !TextUtils.isEmpty(bgmManager.selectedMusic.name)
                ? bgmManager.selectedMusic.name
                : StringUtils.getString(R.string.select_sounds);
        titleBar.setTitle(title, ITitleBarLayout$POSITION.MIDDLE);
        // The right area is hidden. The middle title and icon are shown but are neither clickable
        // nor selected, and the text is dimmed. setMiddleTitleEnabled is called later from the
        // permission path.
        recordView.getTitleBar().setVisible(false, ITitleBarLayout$POSITION.RIGHT);
        recordView.getTitleBar().setVisible(true, ITitleBarLayout$POSITION.MIDDLE);
        recordView.getTitleBar().setIconVisible(true, ITitleBarLayout$POSITION.MIDDLE);
        recordView.getTitleBar().getMiddleGroup().setClickable(false);
        recordView.getTitleBar().getMiddleGroup().setSelected(false);
        if (recordView.getTitleBar().getMiddleTitle() != null) {
            recordView.getTitleBar().getMiddleTitle().setTextColor(recordView.getResources().getColor(R.color.white_a40));
        }
        recordView.getTitleBar().setMiddleTitleTrottingHorseLamp(true);

        recordView.setOnMixRecordListener(
                new MixRecordListener() {
                    @Override
                    public void onResult(VideoKitResult result) {
                        // Only a result with errorCode 0 and a non-empty videoPath opens the
                        // editor. Any other result is ignored and the activity stays open.
                        if (result.errorCode == 0 && !TextUtils.isEmpty(result.videoPath)) {
                            // 音频 Bgm 记录的修改
                            BgmManager.Holder.INSTANCE.hasChanged = true;
                            // The view's effect types, the feed and duet ids, the hashtag and the
                            // whole result go to the editor, with key_from 1, locked true and a
                            // fixed video_type. This activity is not finished after the editor
                            // starts.
                            String effectTypes = recordView.getEffectTypes();
                            Intent editorIntent = new Intent(TCVideoFollowRecordActivity.this, TCVideoEditorActivity.class);
                            editorIntent.putExtra("key_from", 1);
                            editorIntent.putExtra("key_video_editer_id", videoEditorId);
                            editorIntent.putExtra("hash_tag", hashTag);
                            editorIntent.putExtra("key_video_kit_result", result);
                            editorIntent.putExtra("duet_taka_id", duetTakaId);
                            editorIntent.putExtra("locked", true);
                            editorIntent.putExtra("video_type", "from_mix_record");
                            editorIntent.putExtra("effect_type", effectTypes);
                            startActivity(editorIntent);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling finishes the activity, which also stops the preview and
                        // releases the view's resources.
                        finish();
                    }
                }
        );
        // The shoot id joins a random UUID with the thread's CPU time in ms and the
        // elapsed-realtime nanoseconds. It is kept in a static holder, and onStart reads it for
        // the shootViewed event, so it exists before any onStart.
        ShootIdHolder.shootId = UUID.randomUUID().toString() + SystemClock.currentThreadTimeMillis() + SystemClock.elapsedRealtimeNanos();
        // Registration here pairs with unregistration in onDestroy. The three onEvent handlers
        // receive events only in between.
        EventBus.getDefault().register(this);

        // 恢复上次使用的前后摄像头
        recordView.recordPrefs = new RecordPrefs(App.appContext, "record");
        // The stored front-camera choice replaces the field, with the field's current value as the
        // default when nothing is stored. The result is then pushed to the camera helper.
        recordView.frontCamera = (Boolean) recordView.recordPrefs.get("record_last_front_camera", recordView.frontCamera);
        recordView.cameraHelper.setFrontCamera(recordView.frontCamera);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The resources are released here only when finish has not already done it, for example
        // when the system destroys the activity without finish.
        if (!finished) {
            recordView.releaseResources();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EffectEvent effectEvent) {
        // Each EffectEvent applies its effect path to the view on the main thread.
        recordView.applyEffect(effectEvent.getEffectPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When every permission is granted, the middle title is enabled. When any is denied, a
        // dialog appears: confirm finishes the activity, and cancel leaves it open without the
        // permissions.
        if (requestCode == this.requestCode) {
            PermissionsUtil.onRequestPermissionsResult(permissions, grantResults, new PermissionsUtil.ResultCallback() {
                @Override
                public void onGranted() {
                    recordView.setMiddleTitleEnabled();
                }

                @Override
                public void onDenied(String[] permanentlyDenied) {
                    PermissionsUtil.showRecordPermissionDialog(TCVideoFollowRecordActivity.this, fromStack, new PermissionsUtil.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        boolean permissionsGranted = true;
        // On API 23 and up, storage, camera and audio permissions are checked, and only the
        // missing ones are requested. For example, with camera granted, a two-item request goes
        // out, and enabling the title waits for onRequestPermissionsResult. Below API 23
        // everything counts as granted. Because onStart runs on every return to the screen, the
        // request can repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            // 存储
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 相机
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);
            // 音频录制
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.RECORD_AUDIO);

            if (permissions.size() != 0) {
                permissionsGranted = false;
                ActivityCompat.requestPermissions(TCVideoFollowRecordActivity.this,
                        permissions.toArray(new String[0]), requestCode);
            }
        }
        if (permissionsGranted) {
            recordView.setMiddleTitleEnabled();
        }
        String shootId = ShootIdHolder.shootId;
        Integer fromType = this.fromType;
        FromStack fromStack = this.fromStack;

        // A shootViewed event is sent on every onStart. It carries the source name for fromType,
        // the shoot id and the from-stack text, or null when there is no stack.
        AnalyticsEvent event = AnalyticsEvent.create("shootViewed");
        event.put("source", SourceUtils.sourceName(fromType));
        event.put("shootID", shootId);
        event.put("fromstack", (fromStack != null) ? fromStack.toString() : null);
        event.send(true);

        // A preselected effect from the intent is applied only when both the id and the path are
        // non-empty. The static EffectState selected and current ids are set to match, and this
        // runs again on each onStart.
        if (!TextUtils.isEmpty(effectId) && !TextUtils.isEmpty(effectPath)) {
            recordView.effectId = effectId;
            EffectState.selectedEffectId = effectId;
            EffectState.currentEffectId = effectId;
            recordView.applyEffect(effectPath);
        }

        // The timer started here is stopped in onStop, where its elapsed time is read.
        ScreenTimer.screen("shoot").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // If finish already ran, the preview is already stopped and this step is skipped.
        if (!finished) {
            recordView.stopPreview();
        }
        long duration = ScreenTimer.screen("shoot").stop();
        // Visits of at least 1000 ms are reported as screenViewed. An 800 ms visit, for example,
        // is dropped.
        if (duration >= 1000) {
            EventTracker.trackDuration(AnalyticsEvent.create("screenViewed"), "source", "shoot", duration, "duration", true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EffectFavDisplayEvent effectFavDisplayEvent) {
        // A hidden event hides the effect panel's favourite row. A shown event updates the
        // favorite only when the inner panel exists.
        if (effectFavDisplayEvent.isShown()) {
            int position = effectFavDisplayEvent.getPosition();
            EffectItemInfo itemInfo = effectFavDisplayEvent.getItemInfo();
            EffectPanelFragment effectPanel = recordView.getRecordEffectPanel().effectFragment;
            if (effectPanel != null) {
                effectPanel.showFavorite(position, itemInfo);
            }
        } else {
            recordView.getRecordEffectPanel().hideFavoriteLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EffectFavStatusEvent effectFavStatusEvent) {
        // The update passes false as the third argument. It does nothing while the effect panel's
        // inner fragment does not exist.
        int position = effectFavStatusEvent.getPosition();
        EffectItemInfo itemInfo = effectFavStatusEvent.getItemInfo();
        EffectPanelFragment effectPanel = recordView.getRecordEffectPanel().effectFragment;
        if (effectPanel != null) {
            effectPanel.updateFavoriteStatus(position, itemInfo, false);
        }
    }
}
