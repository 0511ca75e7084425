/*
 * Plays library songs with a MediaPlayer and keeps a static pointer to the controller that last
 * started one, so any new play or choice stops it first. Choosing a song stops playback and
 * downloads its file on a background executor. Then, on the UI thread, it fills a BgmInfo, hands
 * it to BgmManager, marks the result OK and finishes the library activity. The context must be
 * that activity for a choice to take effect.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.Context;
import android.media.MediaPlayer;

import app.base.core.helper.TaskExecutor;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.video.kit.media.music.BgmInfo;

import com.mx.quavefen.ugckit.module.effect.bgm2.BaseBgmActivity;
import com.mx.quavefen.ugckit.utils.StorageConfig;
import com.mx.welvilor.module.AudioBean;
import com.mx.welvilor.network.DownloadCache;

import java.io.File;

/**
 * Plays a music library song (one at a time in the app) and chooses one: its file is downloaded,
 * it becomes the video's music, and the library closes with RESULT_OK.
 */
public class AudioController {
    /**
     * The controller that last started playback; stopCurrent and release read it.
     */
    private static AudioController current;
    private final Context context;
    private MediaPlayer player;
    public AudioBean playing;

    public AudioController(Context context) {
        this.context = context;
    }

    public static void stopCurrent() {
        if (current != null) {
            current.stop();
        }
    }

    /** Plays [bean], or stops it when it is the one playing. */
    public void toggle(AudioBean bean) {
        // Worked out before stopCurrent, which clears playing when this controller is the current
        // one.
        boolean same = playing != null && playing.equals(bean);
        stopCurrent();
        if (same) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(bean.url);
            // prepareAsync returns at once, and playback begins in the prepared callback.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
            playing = bean;
            current = this;
        } catch (Exception e) {
            // A source that fails to load leaves nothing playing.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = null;
    }

    public void release() {
        stop();
        // Cleared only when it is this instance, so releasing one controller leaves another's
        // pointer alone.
        if (current == this) {
            current = null;
        }
    }

    /** Makes [bean] the video's music once its file is here. */
    public void select(AudioBean bean) {
        stopCurrent();
        File dir = new File(StorageConfig.INSTANCE.getRootDir(), "Music");
        dir.mkdirs();
        TaskExecutor.getExecutor().execute(() -> {
            File file = DownloadCache.getInstance().download(bean.url, dir);
            // A failed download or a non-activity context ends quietly and leaves the library
            // open.
            if (file == null || !(context instanceof BaseBgmActivity)) {
                return;
            }
            BaseBgmActivity activity = (BaseBgmActivity) context;
            activity.runOnUiThread(() -> {
                BgmInfo info = new BgmInfo();
                info.id = bean.id;
                info.name = bean.name;
                info.artist = bean.artist;
                info.coverUrl = bean.img;
                info.path = file.getPath();
                BgmManager.Holder.INSTANCE.setMusicInfo(info);
                BgmManager.Holder.INSTANCE.loadBgm();
                BgmManager.Holder.INSTANCE.hasChanged = true;
                // Set before finish, which passes resultCode to setResult.
                activity.resultCode = BaseBgmActivity.RESULT_OK;
                activity.finish();
            });
        });
    }
}
