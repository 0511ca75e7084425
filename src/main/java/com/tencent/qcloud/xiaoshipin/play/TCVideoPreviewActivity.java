/*
 * Builds a VideoView in code as the whole screen and plays the path from the intent extra. start
 * can be called before the video is prepared, because VideoView begins playing once it is ready.
 */
package com.tencent.qcloud.xiaoshipin.play;

import android.os.Bundle;
import android.widget.VideoView;

import com.mx.welvilor.activity.ActivityBase;

/** Plays the video about to be posted (key_video_editer_path), full screen; back closes it. */
public class TCVideoPreviewActivity extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoPath(getIntent().getStringExtra("key_video_editer_path"));
        video.start();
    }
}
