/*
 * Editing view that inflates its layout, creates one VideoEditerSDK and shares it with the
 * embedded play layout, so both work on the same editor state. configureEditer derives the render
 * mode from the video's aspect ratio and the playback length from the cut range. It then sets the
 * editer's cut range to that length, starting from zero. The music accessors read and write fields
 * of the held BgmInfo. reportFullFunctionImport sends an analytics event built from this view's
 * cost time and create type.
 */
package com.mx.quavefen.shortv.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.base.helper.ShootIdHolder;
import app.core.video.kit.media.music.BgmInfo;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.welvilor.n.AnalyticsEvent;

import com.mx.quavefen.shortv.videoeditor.view.EditFloatLayerViewGroup;
import com.mx.quavefen.ugckit.module.cut.VideoPlayLayout;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class UGCKitVideoEdit2 extends FrameLayout {

    public EditFloatLayerViewGroup editFloatLayerViewGroup;
    public VideoEditerSDK videoEditerSDK;
    /** Where the video came from, for the reports. */
    public String source;
    /** When its processing began. */
    public long startTime;
    public VideoProcessListener onVideoProcessListener;
    public BgmInfo musicInfo;
    public long fullFunctionImportCostTime;
    public String createType;

    public UGCKitVideoEdit2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.video_edit_layout2, this);
        // The SDK must exist before it is handed to the play layout below.
        videoEditerSDK = new VideoEditerSDK(context);
        videoPlayLayout = findViewById(R.id.video_play_layout);
        editFloatLayerViewGroup = findViewById(R.id.edit_float_layer_layout);
        videoPlayLayout.setVideoEditerSDK(videoEditerSDK);
    }

    public void configureEditer() {

        // Mode 2 is the default, and mode 1 is used only for frames at most 3:4 wide. For example,
        // 720x1280 gives 0.5625 and picks 1, while 1280x720 gives about 1.78 and keeps 2. Without
        // video info the default stays.
        int rotateType = 2;
        TXVideoEditConstants.TXVideoInfo videoInfo = videoEditerSDK.getVideoInfo();
        if (videoInfo != null) {
            float ratio = (float) videoInfo.width / (float) videoInfo.height;
            if (ratio <= 0.75f) {
                rotateType = 1;
            }
        }
        videoPlayLayout.setRenderMode(rotateType);
        // A positive cut range wins: cutting from 2,000 to 7,000 gives a duration of 5,000. A zero
        // or negative range falls back to the whole video's duration, and without video info the
        // duration is left as it was.
        long cutParams = videoEditerSDK.cutEndTime - videoEditerSDK.cutStartTime;
        if (cutParams > 0) {
            videoEditerSDK.duration = cutParams;
        } else {
            videoInfo = videoEditerSDK.getVideoInfo();
            if (videoInfo != null) {
                videoEditerSDK.duration = videoInfo.duration;
            }
        }
        TXVideoEditer editer = videoEditerSDK.editer;
        if (editer != null) {
            // The editer plays from 0 for the chosen duration; a null editer skips this step.
            editer.setCutFromTime(0L, videoEditerSDK.duration);
        }
    }

    public VideoPlayLayout videoPlayLayout;

    public interface VideoProcessListener {

    }

    public long getFullFunctionImportCostTime() {
        return fullFunctionImportCostTime;
    }

    public VideoProcessListener getOnVideoProcessListener() {
        return onVideoProcessListener;
    }

    public void setOnVideoProcessListener(VideoProcessListener onVideoProcessListener) {
        this.onVideoProcessListener = onVideoProcessListener;
    }


    public VideoEditerSDK getVideoEditerSDK() {
        return videoEditerSDK;
    }

    /** Plays the preview on from where it was paused. */
    public void resumePlay() {
        videoEditerSDK.editer.resumePlay();
    }

    public EditFloatLayerViewGroup getEditFloatLayerViewGroup() {
        return editFloatLayerViewGroup;
    }

    public BgmInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(BgmInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public String getMusicId() {
        // Returns an empty string, not null, when no music is set.
        return musicInfo != null ? musicInfo.id : "";
    }

    public void setMusicId(String musicId) {
        // Does nothing without music info. The id is written into the held BgmInfo object, so
        // anything else holding that object sees the change.
        if (musicInfo != null) {
            musicInfo.id = musicId;
        }
    }

    public void setMusicName(String musicName) {
        // Likewise ignored when no music info is set.
        if (musicInfo != null) {
            musicInfo.name = musicName;
        }
    }

    /**
     * Sends one fullFunctionImport event. isCancelled is passed through as given, and the shoot id
     * comes from the static ShootIdHolder field.
     */
    public static void reportFullFunctionImport(UGCKitVideoEdit2 videoEdit, int isCancelled) {
        String shootId = ShootIdHolder.shootId;
        long costTime = videoEdit.getFullFunctionImportCostTime();
        String createType = videoEdit.createType;
        AnalyticsEvent event = AnalyticsEvent.create("fullFunctionImport");
        event.put("shootID", shootId);
        event.put("costTime", costTime);
        event.put("isCancelled", isCancelled);
        event.put("createType", createType);
        event.send(true);
    }
}
