/*
 * Loads a video into one TXVideoEditer, reads its info, and previews from 0 to the cut end, the
 * shorter of the video's length and MAX_DURATION_MS. The right button pauses playback, sets the
 * cut to that span and exports it at 720p. The SDK's completion comes through videoProcessor,
 * whose listener is this view, into onGenerated, which builds the VideoKitResult. PlayController
 * lets callers pause and resume the preview of registered views together.
 */
package com.mx.quavefen.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.editor.kit.module.cut.OnCutListener;
import app.core.video.kit.ImageLoader;
import app.core.video.kit.result.VideoKitResult;

import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.welvilor.n.AnalyticsEvent;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cut screen's body: previews the video and, on the title bar's right button, cuts its first
 * MAX_DURATION_MS (all of a shorter one) through the SDK's editer into a new file, then reports a
 * VideoKitResult to its OnCutListener.
 */
public class UGCKitVideoCut extends FrameLayout implements VideoProcessor.Listener {
    public static final long MAX_DURATION_MS = 60_000;

    public final VideoProcessor videoProcessor = new VideoProcessor();
    public final PlayController playController = new PlayController();
    public final View loadingView;
    /** When the cut started, and once it is done how long it took, in ms. */
    public long cutCostTime;

    private final TitleBarLayout titleBar;
    private final TextView rangeText;
    private final TXVideoEditer editer;
    private OnCutListener cutListener;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutEndMs;
    private String outputPath;
    private boolean generating;

    public UGCKitVideoCut(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_cut_layout, this);
        titleBar = findViewById(R.id.title_bar);
        rangeText = findViewById(R.id.tv_cut_range);
        loadingView = findViewById(R.id.loading_view);
        editer = new TXVideoEditer(context);
        videoProcessor.listener = this;
        titleBar.setTitle(context.getString(R.string.video_cut_title), ITitleBarLayout$POSITION.MIDDLE);
        titleBar.setOnRightClickListener(v -> cut());
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public void setOnCutListener(OnCutListener listener) {
        cutListener = listener;
    }

    public void setVideoPath(String path) {
        editer.setVideoPath(path);
        videoInfo = TXVideoInfoReader.getInstance(getContext()).getVideoFileInfo(path);
        // Example: a 95,000 ms video gives 60,000 and the label 0.0s - 60.0s; a 42,300 ms video
        // gives 42.3s; unreadable info gives 0.
        cutEndMs = videoInfo == null ? 0 : Math.min(videoInfo.duration, MAX_DURATION_MS);
        rangeText.setText(String.format(Locale.US, "0.0s - %.1fs", cutEndMs / 1000f));
        editer.startPlayFromTime(0, cutEndMs);
    }

    public void cut() {
        // A tap during an export is ignored until onGenerated clears the flag.
        if (generating) {
            return;
        }
        // Without file info nothing is exported; the listener gets a result carrying only
        // ERR_UNFOUND_FILEINFO.
        if (videoInfo == null) {
            VideoKitResult failed = new VideoKitResult();
            failed.errorCode = TXVideoEditConstants.ERR_UNFOUND_FILEINFO;
            cutListener.onCutComplete(failed);
            return;
        }
        generating = true;
        loadingView.setVisibility(VISIBLE);
        cutCostTime = System.currentTimeMillis();
        // The preview is paused before the cut range is set and the export starts.
        editer.pausePlay();
        editer.setCutFromTime(0, cutEndMs);
        editer.setVideoGenerateListener(videoProcessor);
        outputPath = ImageLoader.createOutputPath();
        editer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outputPath);
    }

    @Override
    public void onGenerated(TXVideoEditConstants.TXGenerateResult generated) {
        generating = false;
        loadingView.setVisibility(GONE);
        VideoKitResult result = new VideoKitResult();
        // errorCode is set on every result; path, cover, duration and generated are filled only on
        // success.
        result.errorCode = generated.retCode;
        if (generated.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
            result.videoPath = outputPath;
            // The cover comes from the image in the video info read by setVideoPath.
            result.coverPath = ImageLoader.saveCover(videoInfo.coverImage, outputPath);
            result.duration = cutEndMs;
            result.generated = true;
        }
        if (cutListener != null) {
            cutListener.onCutComplete(result);
        }
    }

    public long getCutCostTime() {
        return cutCostTime;
    }

    public void reportSegmentCut(int segmentCount, int isCancelled) {
        // Sends one segmentCut analytics event with the two values as given.
        AnalyticsEvent.create("segmentCut").put("segmentCount", segmentCount)
                .put("isCancelled", isCancelled).send(true);
    }

    public void stopPlay() {
        editer.stopPlay();
    }

    public void release() {
        editer.release();
    }

    /** Pauses and resumes the preview of the cut views registered with it. */
    public static class PlayController {
        private final List<UGCKitVideoCut> views = new ArrayList<>();

        /**
         * register does not check for duplicates, so callers can check here first; a view added
         * twice is paused and resumed twice.
         */
        public boolean isRegistered(UGCKitVideoCut view) {
            return views.contains(view);
        }

        public void register(UGCKitVideoCut view) {
            views.add(view);
        }

        /**
         * Applies to every registered view, reaching each one's private editer because this class
         * is nested.
         */
        public void setPaused(boolean paused) {
            for (UGCKitVideoCut view : views) {
                if (paused) {
                    view.editer.pausePlay();
                } else {
                    view.editer.resumePlay();
                }
            }
        }
    }
}
