/*
 * One slot of a side-by-side recording. Its TXVodPlayer is created on first use in reload(), bound
 * to this view's TXCloudVideoView, and set to loop. The pause, resume and stop methods all act on
 * that one player and do nothing before it exists. Every index parameter is ignored. A null path
 * leaves the player idle, so the surface stays free for the camera.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One slot of a recording made beside other videos: plays its video in a loop, or, with no video,
 * is the camera's preview surface.
 */
public class MixRecordPlayerView extends FrameLayout implements MixPlayerControl {
    public TXVodPlayer player;
    public String videoPath;
    private final TXCloudVideoView videoView;

    public MixRecordPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    @Override
    public boolean pausePlayback() {
        pauseAll();
        // Always reports true, whether or not a player exists.
        return true;
    }

    @Override
    public void pauseAll() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resumeAll() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void stopAll() {
        if (player != null) {
            player.stopPlay(true);
        }
    }

    /** Plays [url] here; a null url leaves the slot to the camera. */
    @Override
    public boolean playVideo(int index, String url) {
        videoPath = url;
        if (url == null) {
            // videoPath is already null at this point, so later reload() calls also do nothing.
            return false;
        }
        reload();
        return true;
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            // The time is divided by 1000 as a float before seeking, so 2500 becomes 2.5.
            player.seek(time / 1000f);
        }
    }

    @Override
    public void setVideoPath(int index, String path) {
        // The current video is stopped first, so the new path starts cleanly. With a null path the
        // slot stays stopped.
        stopAll();
        videoPath = path;
        reload();
    }

    /** Starts the slot's video again from its beginning. */
    public void reload() {
        if (videoPath == null) {
            return;
        }
        // The player is built once and reused for every later path.
        if (player == null) {
            player = new TXVodPlayer(getContext());
            player.setPlayerView(videoView);
            player.setLoop(true);
        }
        player.startPlay(videoPath);
    }
}
