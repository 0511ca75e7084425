package com.mx.quavefen.shortv.videoeditor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.mx.quavefen.ugckit.IdRes;
import com.mx.quavefen.ugckit.LayoutRes;
import com.mx.quavefen.ugckit.StringRes2;
import com.mx.quavefen.ugckit.StyleRes;
import com.mx.quavefen.ugckit.editor.PlayerManagerKit;
import com.mx.quavefen.ugckit.editor.model.EditViewModel;
import com.mx.quavefen.ugckit.module.effect.VideoEditorSdk;
import com.mx.quavefen.ugckit.module.effect.bgm.view.MusicChangeListener;
import com.mx.quavefen.ugckit.module.effect.bgm.view.TCEditMusicPannelRe;
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity;
import com.mx.quavefen.ugckit.module.effect.settings.BgmSettings;
import com.mx.quavefen.ugckit.module.effect.manager.BgmManager;
import com.mx.quavefen.ugckit.module.effect.manager.EffectManager;
import com.mx.quavefen.ugckit.module.record.MusicTrack;
import com.mx.quavefen.ugckit.utils.DialogUtils;
import com.mx.welvilor.utils.ToastUtils;
import com.tencent.ugc.TXVideoEditer;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Edits the background music of the video being edited, mirroring each change into BgmManager,
 * BgmSettings and the editor so the preview reflects it at once.
 */
public class TCMusicEditFragment extends EditFragment {
    private TCEditMusicPannelRe musicPanel;
    private MusicTrack selectedMusic;
    private VideoEditorSdk videoEditorHolder;
    private EditViewModel viewModel;
    private MusicTrack musicInfo;
    private PlayerManagerKit previewController;
    /**
     * NONE until applyMusic or removeBgm runs; MUSIC_DELETED makes hasMusicChanged report false.
     */
    private int musicState = State.NONE;

    /**
     * Clears the music from BgmManager, the editor, EffectManager and BgmSettings; the original
     * sound goes back to volume 1 unless muted in BgmSettings.
     */
    private void removeBgm() {
        BgmManager.getInstance().setBgmPath(null);
        TXVideoEditer videoEditer = videoEditorHolder.getEditer();
        if (videoEditer != null) {
            // Editor audio is changed only while the preview is paused, then playback resumes; the
            // other editor changes below follow the same order.
            previewController.pausePlay();
            videoEditer.setBGM(null);
            if (BgmSettings.getInstance().isOriginalSoundMuted()) {
                videoEditer.setVideoVolume(0f);
            }
            else {
                videoEditer.setVideoVolume(1f);
            }
            previewController.resumePlay();
        }

        EffectManager.getInstance().setBgmEffect(null);

        BgmSettings.getInstance().setMusic(null, null, null);

        // Set before notifying so observers read MUSIC_DELETED.
        musicState = State.MUSIC_DELETED;
        if (viewModel != null) {
            viewModel.getMusicState().notifyChange();
        }

        if (F() != null) {
            F().onBackPressed();
        }
    }

    public static TCMusicEditFragment newInstance() {
        TCMusicEditFragment fragment = new TCMusicEditFragment();
        return fragment;
    }

    /**
     * Loads the music chosen in BgmSettings into the editor and the panel; with no music or an
     * empty path it returns early and nothing changes.
     */
    private void applyMusic() {
        MusicTrack info = BgmSettings.getInstance().getMusicInfo();
        if (info == null || TextUtils.isEmpty(info.path)) {
            return;
        }

        TXVideoEditer videoEditer = videoEditorHolder.getEditer();
        previewController.pausePlay();
        int result = 0;
        if (videoEditer != null) {
            result = videoEditer.setBGM(info.path);
        }
        if (result != 0) {
            if (F() != null) {

                DialogUtils.showErrorDialog(F(),
                        a0().getString(StringRes2.tc_bgm_setting_fragment_video_edit_failed),
                        a0().getString(StringRes2.tc_bgm_setting_fragment_background_sound_only_supports_mp3_or_m4a_format),
                        null);

            }
            else {
                ToastUtils.showToast(StringRes2.ugckit_does_not_support_android_version_below_4_3_to_edit);
            }

        }

        // A temporary MediaPlayer reads the track length; on IOException duration keeps its
        // earlier value and the range check below uses that.
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(info.path);
            mediaPlayer.prepare();
            info.duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        catch (IOException e) {
            e.printStackTrace();
        }


        if (BgmSettings.getInstance().isOriginalSoundMuted()) {
            info.videoVolume = 0f;
        }

        // 默认背景音大小是100 分
        if (info.bgmVolume < 0) {
            info.bgmVolume = 1.0f;
        }
        // 出错处理
        if (info.endTime <= info.startTime || info.endTime > info.duration) {
            info.startTime = 0;
            info.endTime = info.duration;
        }

        BgmManager.getInstance().setMusicInfo(info);
        // Snapshots the info into musicInfo, which restoreMusic and hasMusicChanged later compare
        // against.
        refreshMusic();

        musicPanel.setMusicInfo(info, videoEditorHolder.getVideoDuration());
        musicPanel.setMicVolumeSeekBarEnable(!BgmSettings.getInstance().isOriginalSoundMuted());

        musicState = State.MUSIC_ADDED;
        if (videoEditer != null) {
            videoEditer.setVideoVolume(info.videoVolume);

            videoEditer.setBGMVolume(info.bgmVolume);
            videoEditer.setBGMStartTime(info.startTime, info.endTime);
            // Looping is switched on every time a range is applied: here, in restoreMusic and on
            // range changes.
            videoEditer.setBGMLoop(true);
        }
        previewController.resumePlay();

    }

    @Override
    public boolean hasMusicChanged() {
        if (musicState == State.MUSIC_DELETED) {
            return false;
        }
        if (musicInfo != null) {
            MusicTrack newInfo = BgmManager.getInstance().getMusicInfo();

            return !musicInfo.isSameAs(newInfo);
        }

        return false;
    }

    @Override
    public void Y0() {
        super.Y0();
        applyMusic();
    }

    @Override
    public void Z0() {
        super.Z0();

    }

    public void ensureMusic() {
        if (musicPanel != null) {
            if (musicInfo == null) {

            }
        }
    }

    @Override
    public void restoreMusic() {
        if (musicInfo != null) {
            BgmManager.getInstance().setMusicInfo(musicInfo);
            TXVideoEditer editer = videoEditorHolder.getEditer();
            if (editer != null) {
                previewController.pausePlay();
                editer.setBGM(musicInfo.path);
                editer.setBGMStartTime(musicInfo.startTime, musicInfo.endTime);
                editer.setBGMVolume(musicInfo.bgmVolume);
                editer.setVideoVolume(musicInfo.videoVolume);
                editer.setBGMLoop(true);
                BgmSettings.getInstance().setMusicInfo(musicInfo);
                previewController.resumePlay();
            }
        }
    }

    @Override
    public void refreshMusic() {
        musicInfo = BgmManager.getInstance().getMusicInfo();
    }

    @Override
    public String getFragmentTag() {
        return "TCMusicEditFragment";
    }

    @Override
    public boolean isBottomBarHidden() {
        return false;
    }

    @Override
    public boolean isStatusBarVisible() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_bgm, container, false);

        return view;
    }

    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Shows the music BgmManager already holds; with an empty path the panel is left as it is.
        selectedMusic = BgmManager.getInstance().getMusicInfo();
        if (TextUtils.isEmpty(selectedMusic.path)) {
            return;
        }
        musicPanel.setMusicInfo(selectedMusic, videoEditorHolder.getVideoDuration());
    }

    @Override
    public void c(@Nullable Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMusicPanel(view);
        if (F() != null) {
            ViewModelProvider.AndroidViewModelFactory factory =
                    ViewModelProvider.AndroidViewModelFactory.getInstance(F().getApplication());
            viewModel = new ViewModelProvider(F(), factory).get(EditViewModel.class);
        }
        // videoEditorHolder and previewController are set only when hosted by
        // TCVideoEditorActivity; applyMusic, removeBgm and the panel callbacks read them without a
        // null check.
        if (F() != null && F() instanceof TCVideoEditorActivity) {
            videoEditorHolder = ((TCVideoEditorActivity) F()).getVideoEditorSdk();
            previewController = ((TCVideoEditorActivity) F()).getPlayerManager();
        }

    }

    private void initMusicPanel(@NonNull View view) {
        musicPanel = (TCEditMusicPannelRe) view.findViewById(IdRes.tc_record_bgm_pannel);
        // Each callback writes the new value to BgmManager, to the editor when present, and to the
        // BgmSettings music info, keeping the three in step.
        musicPanel.setOnMusicChangeListener(new MusicChangeListener() {
            @Override
            public void onVideoVolumeChanged(float configVolume) {
                BgmManager.getInstance().setVideoVolume(configVolume);
                TXVideoEditer editer = videoEditorHolder.getEditer();
                if (editer != null) {
                    editer.setVideoVolume(configVolume);
                }
                MusicTrack info = BgmSettings.getInstance().getMusicInfo();
                info.videoVolume = configVolume;
            }

            @Override
            public void onBgmVolumeChanged(float configVolume) {
                BgmManager.getInstance().setBgmVolume(configVolume);
                TXVideoEditer editer = videoEditorHolder.getEditer();
                if (editer != null) {
                    editer.setBGMVolume(configVolume);
                }
                MusicTrack info = BgmSettings.getInstance().getMusicInfo();
                info.bgmVolume = configVolume;
            }

            @Override
            public void onBgmTimeChanged(long start, long end) { // BGM 时间轴
                BgmManager.getInstance().setStartTime(start);
                BgmManager.getInstance().setEndTime(end);
                MusicTrack info = BgmSettings.getInstance().getMusicInfo();
                info.startTime = start;
                info.endTime = end;
                TXVideoEditer editer = videoEditorHolder.getEditer();
                if (editer != null) {
                    previewController.pausePlay();
                    editer.setBGMStartTime(start, end);
                    editer.setBGMLoop(true);
                    previewController.resumePlay();
                }
            }

            @Override
            public void onReplaceMusic() {
                previewController.pausePlay();
                BgmActivity.openFromSwitch(F());
            }

            @Override
            public void onDeleteMusic() {
                Activity context;
                context = F();
                if (context != null && !context.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleRes.AlertRedButtonTheme);
                    builder.b(a0().getString(StringRes2.bgm_remove_dialog_title));
                    builder.a(StringRes2.bgm_remove_dialog_message);
                    builder.a(a0().getString(StringRes2.reset_dialog_keep), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.b(StringRes2.bgm_remove_btn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeBgm();
                            dialog.dismiss();
                        }
                    });
                    builder.a(false);
                    AlertDialog alertDialog = builder.a();
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    /**
     * Source-only values for musicState.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int NONE = -1;
        int MUSIC_ADDED = 0;
        int MUSIC_DELETED = 1;

    }
}
