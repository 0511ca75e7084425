/*
 * Controls for the players of a side-by-side recording. Methods that take an index name a slot.
 * MixRecordPlayerView, which drives a single slot, ignores the index.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** The players of a recording made beside other videos, driven together. */
public interface MixPlayerControl {
    /** The view the camera draws into. */
    TXCloudVideoView getVideoView();

    boolean pausePlayback();

    void pauseAll();

    void resumeAll();

    void stopAll();

    boolean playVideo(int index, String url);

    void seekTo(long time);

    void setVideoPath(int index, String path);
}
