/*
 * Lets the user pick a video's cover: a preview loops a short clip from the chosen start while a
 * timeline below lets the start be dragged. setVideoPath loads one file into the editer wrapper,
 * the preview and the timeline. The timeline's changes go to a CoverSelectAdapter that holds this
 * view. getCoverFrame then reads the frame at clipStartTimeMs straight from the file.
 */
package com.mx.quavefen.ugckit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b.a.c.d.CoverSelectAdapter;

import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.component.slider.VideoSlideCoverTimerLine;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.quavefen.ugckit.module.cut.VideoPlayLayout;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * The cover picker's body: the video's preview over the cover timeline. The frame dragged on the
 * timeline is the cover's start; the preview plays clipDurationMs from there.
 */
public class UGCKitVideoSelectCover extends FrameLayout {
    public final VideoEditerSDK clipInfo;
    public final CoverPlayer player;
    /**
     * Length of the previewed clip; for example a start of 2500 plays 2500 to 3500 ms.
     */
    public long clipDurationMs = 1000;
    /** The chosen start, in ms. */
    public long clipStartTimeMs;

    private final TitleBarLayout titleBar;
    private final VideoPlayLayout playLayout;
    private final VideoSlideCoverTimerLine timeline;

    public UGCKitVideoSelectCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_select_cover_layout, this);
        titleBar = findViewById(R.id.title_bar);
        playLayout = findViewById(R.id.video_play_layout);
        timeline = findViewById(R.id.cover_timeline);
        clipInfo = new VideoEditerSDK(context);
        player = new CoverPlayer(clipInfo);
        playLayout.setVideoEditerSDK(clipInfo);
        timeline.setOnChangeListener(new CoverSelectAdapter(this));
        titleBar.setTitle(context.getString(R.string.select_cover), ITitleBarLayout$POSITION.MIDDLE);
        titleBar.setTitle(context.getString(R.string.ok), ITitleBarLayout$POSITION.RIGHT);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    /** Shows the video with [startMs] chosen and plays the clip from there. */
    public void setVideoPath(String path, long startMs) {
        // Kept on clipInfo so getCoverFrame samples the same file the preview shows.
        clipInfo.videoPath = path;
        clipInfo.editer.setVideoPath(path);
        playLayout.setRenderMode(TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE);
        timeline.setVideoPath(path);
        // Timeline and field get the same start, so the cover matches where the timeline shows it.
        timeline.setClipStartTimeMs(startMs);
        clipStartTimeMs = startMs;
        player.playRequested = true;
        player.playRange(startMs, startMs + clipDurationMs);
    }

    /** The video's frame at the chosen start; null when it can't be read. */
    public Bitmap getCoverFrame() {
        return TXVideoInfoReader.getInstance(getContext()).getSampleImage(clipStartTimeMs, clipInfo.videoPath);
    }

    public void release() {
        // The player wraps clipInfo, so it is stopped before clipInfo is released.
        player.stopPlay();
        timeline.releaseResources();
        clipInfo.release();
    }
}
