/*
 * Decodes the picked images and hands them to one TXVideoEditer as a slideshow at 20 fps with a
 * slide transition, then previews its whole length. The right button stops the preview and
 * generates a 720p file. The result comes back through pictureJoiner, whose listener is this view,
 * into onGenerated. On success it reports the join, saves the first picture as the cover, starts
 * TCVideoEditorActivity with a VideoKitResult and finishes the join activity. generating keeps a
 * second tap from starting a second export.
 */
package com.mx.quavefen.ugckit;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.video.kit.ImageLoader;
import app.core.video.kit.result.VideoKitResult;

import base.app.media.ugckit.module.picturejoin.OnPictureJoinListener;

import com.mx.quavefen.shortv.videojoiner.TCPictureJoinActivity;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;
import com.tencent.qcloud.ugckit.utils.BitmapUtils;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picture join screen's body: the pictures become a slideshow through the SDK's editer, and
 * the title bar's right button generates it into a video, which goes on to the editor while the
 * screen's listener is set.
 */
public class UGCKitPictureJoin extends FrameLayout implements VideoProcessor.Listener {
    /** The SDK's left-right slide between pictures. */
    public static final int TRANSITION_TYPE = 1;
    private static final int FPS = 20;
    private static final int MAX_PICTURE_WIDTH = 720;

    /**
     * Wraps the same editer that generates the video, so stopping the preview and exporting act on
     * one instance.
     */
    public final PreviewPlayer previewPlayer;
    public final VideoProcessor pictureJoiner = new VideoProcessor();
    public boolean generating;

    private final TitleBarLayout titleBar;
    private final TextView lengthText;
    private final View loadingView;
    private final TXVideoEditer editer;
    private OnPictureJoinListener joinListener;
    private long durationMs;
    private long startTime;
    private long costTime;
    private String outputPath;
    private Bitmap cover;

    public UGCKitPictureJoin(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_cut_layout, this);
        titleBar = findViewById(R.id.title_bar);
        lengthText = findViewById(R.id.tv_cut_range);
        loadingView = findViewById(R.id.loading_view);
        editer = new TXVideoEditer(context);
        previewPlayer = new PreviewPlayer(editer);
        pictureJoiner.listener = this;
        titleBar.setTitle(context.getString(R.string.picture_join_title), ITitleBarLayout$POSITION.MIDDLE);
        titleBar.setOnRightClickListener(v -> generate());
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public void setOnPictureJoinListener(OnPictureJoinListener listener) {
        joinListener = listener;
    }

    public void setInputPictureList(ArrayList<String> paths) {
        List<Bitmap> pictures = new ArrayList<>();
        for (String path : paths) {
            // Pictures that fail to decode are skipped, so the slideshow keeps the readable ones
            // in their given order.
            Bitmap picture = BitmapUtils.decodeSampledBitmapFromFile(path, MAX_PICTURE_WIDTH, 0);
            if (picture != null) {
                pictures.add(picture);
            }
        }
        // The first readable picture becomes the cover; with none, the cover is null.
        cover = pictures.isEmpty() ? null : pictures.get(0);
        editer.setPictureList(pictures, FPS);
        // The length in ms is the value setPictureTransition returns; for example, 7500 shows as
        // 7.5s, with Locale.US keeping the decimal point.
        durationMs = editer.setPictureTransition(TRANSITION_TYPE);
        lengthText.setText(String.format(Locale.US, "%.1fs", durationMs / 1000f));
        previewPlayer.start(durationMs);
    }

    public void generate() {
        // Ignores taps while an export runs; onGenerated clears the flag on success and failure
        // alike.
        if (generating) {
            return;
        }
        generating = true;
        startTime = System.currentTimeMillis();
        previewPlayer.stop();
        loadingView.setVisibility(VISIBLE);
        // Kept in a field because onGenerated needs it to build the result.
        outputPath = ImageLoader.createOutputPath();
        editer.setVideoGenerateListener(pictureJoiner);
        editer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outputPath);
    }

    @Override
    public void onGenerated(TXVideoEditConstants.TXGenerateResult result) {
        generating = false;
        // Elapsed time from the tap in generate to this callback, read through getCostTime.
        costTime = System.currentTimeMillis() - startTime;
        loadingView.setVisibility(GONE);
        // The view must live in a TCPictureJoinActivity, or this cast throws ClassCastException.
        TCPictureJoinActivity activity = (TCPictureJoinActivity) getContext();
        if (result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
            AppUtils.showToast(getContext().getString(R.string.join_video_failed));
            return;
        }
        // Both reports go out on every successful export, even when no join listener is set.
        TCPictureJoinActivity.reportJoinResult(activity, durationMs, 0);
        TCPictureJoinActivity.reportStitchResult(activity, 0);
        // Without a listener the export ends here and the editor is not opened.
        if (joinListener == null) {
            return;
        }
        VideoKitResult kitResult = new VideoKitResult();
        kitResult.videoPath = outputPath;
        // The cover is saved using the video's output path.
        kitResult.coverPath = ImageLoader.saveCover(cover, outputPath);
        kitResult.duration = durationMs;
        kitResult.generated = true;
        Intent intent = new Intent(activity, TCVideoEditorActivity.class);
        intent.putExtra("key_video_kit_result", kitResult);
        intent.putExtra("hash_tag", activity.hashTag);
        intent.putExtra("video_type", "from_picture_join");
        activity.startActivity(intent);
        // Finishing removes this screen, so Back from the editor does not return to it.
        activity.finish();
    }

    public long getCostTime() {
        return costTime;
    }

    public int getPictureTransEffectType() {
        return TRANSITION_TYPE;
    }

    public void release() {
        // Once the editer is released, the preview and generate must not be used again.
        editer.release();
    }

    /** Plays the slideshow preview through the editer. */
    public static class PreviewPlayer {
        private final TXVideoEditer editer;

        PreviewPlayer(TXVideoEditer editer) {
            this.editer = editer;
        }

        void start(long durationMs) {
            editer.startPlayFromTime(0, durationMs);
        }

        public void pause() {
            editer.pausePlay();
        }

        public void resume() {
            editer.resumePlay();
        }

        public void stop() {
            editer.stopPlay();
        }
    }
}
