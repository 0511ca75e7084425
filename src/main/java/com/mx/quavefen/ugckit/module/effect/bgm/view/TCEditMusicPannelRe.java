/*
 * Inflates the music panel and turns drags on its three seek bars into listener calls. The two
 * volume bars map 0–100 to 0.0–1.0, and the start bar gives a start and an end in ms within the
 * track. setMusicInfo loads a track and the video's length and sets the bars without notifying,
 * because only user changes pass through. The replace and delete buttons forward straight to the
 * listener.
 */
package com.mx.quavefen.ugckit.module.effect.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.video.kit.media.music.BgmInfo;

import com.next.innovation.takatak.R;

/**
 * The editor's music panel: the track's name, the video's and the music's volume, where in the
 * track the music starts (it lasts as long as the video), replace and delete.
 */
public class TCEditMusicPannelRe extends LinearLayout {
    public interface MusicChangeListener {
        void onVideoVolumeChanged(float volume);

        void onBgmVolumeChanged(float volume);

        void onBgmTimeChanged(long start, long end);

        void onReplaceMusic();

        void onDeleteMusic();
    }

    private final TextView name;
    private final SeekBar videoVolume;
    private final SeekBar bgmVolume;
    private final SeekBar bgmStart;
    private MusicChangeListener listener;
    /**
     * Both lengths are set by setMusicInfo and read by the start bar's handler to work out the
     * end.
     */
    private long trackDuration;
    private long videoDuration;

    public TCEditMusicPannelRe(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.edit_music_panel, this);
        name = findViewById(R.id.tv_music_name);
        videoVolume = findViewById(R.id.sb_video_volume);
        bgmVolume = findViewById(R.id.sb_bgm_volume);
        bgmStart = findViewById(R.id.sb_bgm_start);
        videoVolume.setOnSeekBarChangeListener(new Change() {
            @Override
            void changed(int progress) {
                listener.onVideoVolumeChanged(progress / 100f);
            }
        });
        bgmVolume.setOnSeekBarChangeListener(new Change() {
            @Override
            void changed(int progress) {
                listener.onBgmVolumeChanged(progress / 100f);
            }
        });
        bgmStart.setOnSeekBarChangeListener(new Change() {
            @Override
            void changed(int progress) {
                // The end is the start plus the video's length, capped at the track's end: with a
                // 60000 track and a 15000 video, start 10000 gives 10000..25000, and start 50000
                // would give 50000..60000.
                listener.onBgmTimeChanged(progress, Math.min(trackDuration, progress + videoDuration));
            }
        });
        findViewById(R.id.tv_replace_music).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplaceMusic();
            }
        });
        findViewById(R.id.tv_delete_music).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteMusic();
            }
        });
    }

    public void setOnMusicChangeListener(MusicChangeListener listener) {
        this.listener = listener;
    }

    /** Shows [info] for a video [videoDuration] ms long; the start can move until the music would end before the video. */
    public void setMusicInfo(BgmInfo info, long videoDuration) {
        this.videoDuration = videoDuration;
        trackDuration = info.duration;
        name.setText(info.name);
        // Volumes of 0.0–1.0 become 0–100, so 0.8 gives 80.
        videoVolume.setProgress((int) (info.videoVolume * 100));
        bgmVolume.setProgress((int) (info.bgmVolume * 100));
        // The start can reach track minus video: a 60000 track and a 15000 video allow 0..45000,
        // and a track shorter than the video allows only 0.
        bgmStart.setMax((int) Math.max(0, info.duration - videoDuration));
        // A stored start past the max is pinned to the max by the seek bar.
        bgmStart.setProgress((int) info.startTime);
    }

    public void setMicVolumeSeekBarEnable(boolean enable) {
        videoVolume.setEnabled(enable);
    }

    /**
     * Shared base for the three bars: only user drags reach changed, and only once a listener is
     * set, so the setProgress calls in setMusicInfo send nothing.
     */
    private abstract class Change implements SeekBar.OnSeekBarChangeListener {
        abstract void changed(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && listener != null) {
                changed(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
