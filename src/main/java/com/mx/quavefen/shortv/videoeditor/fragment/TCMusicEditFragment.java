/*
 * Runs the background-music editing screen. It reads the current track from the shared BgmManager,
 * pushes it into the TXVideoEditer held by the host TCVideoEditorActivity, and keeps the two in
 * step as the panel's listeners report volume, time-range, replace and delete actions.
 * onViewCreated must run first, because it fetches the editor holder and preview player that later
 * steps use; onResume then applies the music each time the screen returns, such as after the music
 * picker closes. Changes to the track or its range are wrapped in a pause and resume of the
 * preview. refreshMusic stores a snapshot that hasMusicChanged compares against and restoreMusic
 * rolls back to.
 */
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
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;
import com.mx.quavefen.shortv.videoeditor.edit.EditCaches.EffectHolder;
import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels.EditViewModel;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.quavefen.ugckit.module.effect.bgm.view.TCEditMusicPannelRe;
import com.mx.quavefen.ugckit.module.effect.bgm.view.TCEditMusicPannelRe.MusicChangeListener;
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity;
import com.mx.welvilor.utils.ToastUtils;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditer;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TCMusicEditFragment extends EditFragment {
    private TCEditMusicPannelRe musicPanel;
    private BgmInfo selectedMusic;
    private VideoEditerSDK videoEditorHolder;
    private EditViewModel viewModel;
    /**
     * Snapshot of the manager's music info, taken by refreshMusic after each successful apply; it
     * stays null until music has been applied once.
     */
    private BgmInfo musicInfo;
    private CoverPlayer previewController;
    /**
     * Moves from NONE to MUSIC_ADDED after applyMusic succeeds, and to MUSIC_DELETED after
     * removeBgm runs.
     */
    private int musicState = State.NONE;

    /**
     * Clears the track in the manager, the editor and the effect cache, sets the deleted state,
     * notifies observers and then leaves the screen. The editor steps are skipped when no editor
     * is present, but the manager and state are still cleared.
     */
    private void removeBgm() {
        BgmManager.getInstance().setBgmPath(null);
        TXVideoEditer videoEditer = videoEditorHolder.getEditer();
        if (videoEditer != null) {
            previewController.pausePlay();
            videoEditer.setBGM(null);
            // With the music gone, the original video sound comes back at full volume unless the
            // user has muted it.
            if (BgmManager.getInstance().isOriginalSoundMuted()) {
                videoEditer.setVideoVolume(0f);
            }
            else {
                videoEditer.setVideoVolume(1f);
            }
            previewController.resumePlay();
        }

        EffectHolder.INSTANCE.effectId = "";

        BgmManager.getInstance().setMusic(null, null, null);

        // Set before the notification so that observers, and any later call to hasMusicChanged,
        // see the deletion.
        musicState = State.MUSIC_DELETED;
        if (viewModel != null) {
            viewModel.getMusicState().notifyChange();
        }

        // Closes this screen through the activity's back handling once the music is gone.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static TCMusicEditFragment newInstance() {
        TCMusicEditFragment fragment = new TCMusicEditFragment();
        return fragment;
    }

    /**
     * Returns early when the manager has no track or no path. Otherwise it sets the track on the
     * editor, reads the file's duration, corrects volumes and the time range, stores the result in
     * the manager, takes a snapshot, updates the panel and the editor, and marks the music as
     * added.
     */
    private void applyMusic() {
        BgmInfo info = BgmManager.getInstance().getMusicInfo();
        if (info == null || TextUtils.isEmpty(info.path)) {
            return;
        }

        TXVideoEditer videoEditer = videoEditorHolder.getEditer();
        previewController.pausePlay();
        // Stays 0 when there is no editor, so the failure branch is only taken when the editor
        // itself rejects the track.
        int result = 0;
        if (videoEditer != null) {
            result = videoEditer.setBGM(info.path);
        }
        // On rejection the preview is resumed and nothing else changes: the state, the snapshot
        // and the manager's info are left as they were.
        if (result != 0) {
            if (getActivity() != null) {

                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.tc_bgm_setting_fragment_video_edit_failed))
                        .setMessage(getResources().getString(R.string.tc_bgm_setting_fragment_background_sound_only_supports_mp3_or_m4a_format))
                        .setPositiveButton(R.string.ok, null).show();

            }
            else {
                ToastUtils.show(R.string.ugckit_does_not_support_android_version_below_4_3_to_edit);
            }
            previewController.resumePlay();
            return;
        }

        // Opens the file once with MediaPlayer only to read its length in milliseconds. If that
        // throws an IOException, the duration keeps its earlier value.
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


        // A muted original sound forces the video volume to 0 whatever value was stored before.
        if (BgmManager.getInstance().isOriginalSoundMuted()) {
            info.videoVolume = 0f;
        }

        // 默认背景音大小是100 分
        if (info.bgmVolume < 0) {
            // A negative volume means no volume has been chosen yet, so the track plays at full
            // level.
            info.bgmVolume = 1.0f;
        }
        // 出错处理
        if (info.endTime <= info.startTime || info.endTime > info.duration) {
            // An empty, reversed or too-long range falls back to the whole track. Example: a start
            // of 5000 and end of 3000, or an end of 200000 on a 180000 ms track, both become 0 to
            // the track's duration.
            info.startTime = 0;
            info.endTime = info.duration;
        }

        BgmManager.getInstance().setMusicInfo(info);
        refreshMusic();

        // The panel receives the video duration so it can lay the track out against the video's
        // length.
        musicPanel.setMusicInfo(info, videoEditorHolder.getVideoDuration());
        // The panel's original-sound volume slider is disabled while that sound is muted.
        musicPanel.setMicVolumeSeekBarEnable(!BgmManager.getInstance().isOriginalSoundMuted());

        musicState = State.MUSIC_ADDED;
        if (videoEditer != null) {
            videoEditer.setVideoVolume(info.videoVolume);

            videoEditer.setBGMVolume(info.bgmVolume);
            videoEditer.setBGMStartTime(info.startTime, info.endTime);
            videoEditer.setBGMLoop(true);
        }
        previewController.resumePlay();

    }

    /**
     * Returns false after a deletion or before any snapshot exists. Otherwise it compares the
     * snapshot with the manager's current info through isSameAs.
     */
    @Override
    public boolean hasMusicChanged() {
        if (musicState == State.MUSIC_DELETED) {
            return false;
        }
        if (musicInfo != null) {
            BgmInfo newInfo = BgmManager.getInstance().getMusicInfo();

            return !musicInfo.isSameAs(newInfo);
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every return to the screen, so a track picked in the music picker is applied
        // when this fragment comes back.
        applyMusic();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void ensureMusic() {
        if (musicPanel != null) {
            if (musicInfo == null) {

            }
        }
    }

    /**
     * Puts the snapshot back into the manager and into the editor, with the preview paused around
     * the editor calls. The manager is updated even when no editor is present; without a snapshot
     * nothing happens.
     */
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
                BgmManager.getInstance().setMusicInfo(musicInfo);
                previewController.resumePlay();
            }
        }
    }

    @Override
    public void refreshMusic() {
        // Called at the end of a successful applyMusic, so the snapshot matches what was last
        // applied.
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
        View view = inflater.inflate(R.layout.fragment_bgm, container, false);

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        selectedMusic = BgmManager.getInstance().getMusicInfo();
        // Without a track path the panel is left empty.
        if (TextUtils.isEmpty(selectedMusic.path)) {
            return;
        }
        musicPanel.setMusicInfo(selectedMusic, videoEditorHolder.getVideoDuration());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel is set up before the editor holder and preview player are fetched; its
        // listeners only use them later, when they fire.
        initMusicPanel(view);
        if (getActivity() != null) {
            ViewModelProvider.AndroidViewModelFactory factory =
                    ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
            viewModel = new ViewModelProvider(getActivity(), factory).get(EditViewModel.class);
        }
        // Both the editor holder and the preview player come only from a TCVideoEditorActivity
        // host; with any other host they stay null.
        if (getActivity() != null && getActivity() instanceof TCVideoEditorActivity) {
            videoEditorHolder = ((TCVideoEditorActivity) getActivity()).getVideoEditorSdk();
            previewController = ((TCVideoEditorActivity) getActivity()).getPlayerManagerKit();
        }

    }

    /**
     * Wires the panel's callbacks. Each one writes the new value to the manager and to its current
     * music info, then to the editor when one exists.
     */
    private void initMusicPanel(@NonNull View view) {
        musicPanel = (TCEditMusicPannelRe) view.findViewById(R.id.tc_record_bgm_pannel);
        musicPanel.setOnMusicChangeListener(new MusicChangeListener() {
            @Override
            public void onVideoVolumeChanged(float configVolume) {
                BgmManager.getInstance().setVideoVolume(configVolume);
                TXVideoEditer editer = videoEditorHolder.getEditer();
                if (editer != null) {
                    editer.setVideoVolume(configVolume);
                }
                BgmInfo info = BgmManager.getInstance().getMusicInfo();
                info.videoVolume = configVolume;
            }

            @Override
            public void onBgmVolumeChanged(float configVolume) {
                BgmManager.getInstance().setBgmVolume(configVolume);
                TXVideoEditer editer = videoEditorHolder.getEditer();
                if (editer != null) {
                    editer.setBGMVolume(configVolume);
                }
                BgmInfo info = BgmManager.getInstance().getMusicInfo();
                info.bgmVolume = configVolume;
            }

            @Override
            public void onBgmTimeChanged(long start, long end) { // BGM 时间轴
                BgmManager.getInstance().setStartTime(start);
                BgmManager.getInstance().setEndTime(end);
                BgmInfo info = BgmManager.getInstance().getMusicInfo();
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
                BgmActivity.openFromSwitch(getActivity());
            }

            @Override
            public void onDeleteMusic() {
                Activity context;
                context = getActivity();
                if (context != null && !context.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertRedButtonTheme);
                    builder.setTitle(getResources().getString(R.string.bgm_remove_dialog_title));
                    builder.setMessage(R.string.bgm_remove_dialog_message);
                    builder.setNegativeButton(getResources().getString(R.string.reset_dialog_keep), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.bgm_remove_btn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeBgm();
                            dialog.dismiss();
                        }
                    });
                    // The dialog cannot be dismissed by tapping outside or pressing back, so the
                    // user has to choose keep or remove.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    /**
     * Int constants for musicState, checked only at source level; NONE is the value before any
     * music has been applied or removed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int NONE = -1;
        int MUSIC_ADDED = 0;
        int MUSIC_DELETED = 1;

    }
}
