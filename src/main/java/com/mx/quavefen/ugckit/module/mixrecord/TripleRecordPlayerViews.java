/*
 * Shows three MixRecordPlayerView panes from one inflated layout and passes MixPlayerControl calls
 * on to them. The middle pane supplies the video view and is reached only through getVideoView and
 * playVideo with index 1. Pause, resume, stop, seek and path changes go to the first and third
 * panes only.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;


import com.next.innovation.takatak.R;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 合拍时的三路预览播放器
 */
public class TripleRecordPlayerViews extends LinearLayout implements MixPlayerControl {

    public MixRecordPlayerView firstView;
    public MixRecordPlayerView secondView;
    public MixRecordPlayerView thirdView;

    public TripleRecordPlayerViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.triple_record_player_view_inner, this);
        firstView = findViewById(R.id.triple_first);
        secondView = findViewById(R.id.triple_second);
        thirdView = findViewById(R.id.triple_third);
    }

    @Override
    public TXCloudVideoView getVideoView() {
        return secondView.getVideoView();
    }

    @Override
    public boolean pausePlayback() {
        firstView.pausePlayback();
        thirdView.pausePlayback();
        return false;
    }

    @Override
    public void pauseAll() {
        firstView.pauseAll();
        thirdView.pauseAll();
    }

    @Override
    public void resumeAll() {
        firstView.resumeAll();
        thirdView.resumeAll();
    }

    @Override
    public void stopAll() {
        firstView.stopAll();
        thirdView.stopAll();
    }

    @Override
    public boolean playVideo(int index, String url) {
        if (index == 0) {
            firstView.playVideo(index ,url);
        } else if (index == 1) {
            secondView.playVideo(index ,null);
        } else {
            thirdView.playVideo(2 ,url);
        }
        return true;
    }

    @Override
    public void seekTo(long time) {
        if (firstView.player != null) {
            firstView.player.seek(1.0f * time / 1000);
        }
        if (thirdView.player != null) {
            thirdView.player.seek(1.0f * time / 1000);
        }
    }

    @Override
    public void setVideoPath(int index, String path) {
        if (firstView.player != null) {
            firstView.player.stopPlay(true);
            firstView.videoPath = path;
            firstView.reload();
        }
        if (thirdView.player != null) {
            thirdView.player.stopPlay(true);
            thirdView.videoPath = path;
            thirdView.reload();
        }
    }

}
