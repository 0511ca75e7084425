/*
 * Holds a video join's state for TCVideoJoinerActivity in public fields that the dialog listeners
 * also use: the videos, the joiner, the output path, the loading dialog and the task. JoinTask
 * shows the dialog and runs joinVideo off the UI thread. onJoinComplete closes the dialog; on
 * success it builds a VideoKitResult, sends a videoProcess event and moves to
 * TCVideoEditorActivity. startTime, videoList and itemReorder feed only that event.
 */
package base.app.media.ugckit;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import android.content.Intent;
import android.os.AsyncTask;

import app.core.video.kit.result.VideoKitResult;

import base.app.media.ugckit.module.videojoin.OnVideoJoinListener;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videojoiner.TCVideoJoinerActivity;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.view.LoadingDialog;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import java.util.ArrayList;

/**
 * Joins the joiner screen's videos through the SDK's TXVideoJoiner into outputPath, under a
 * loading dialog; a joined video goes on to the editor while the screen's listener is set.
 */
public class VideoJoinHelper implements TXVideoJoiner.TXVideoJoinerListener {
    public final TCVideoJoinerActivity activity;
    public ArrayList<MediaItem> videoList;
    /**
     * Must be set when the join starts, because costTime is the time elapsed since it.
     */
    public long startTime;
    public TXVideoJoiner videoJoiner;
    public String outputPath;
    public LoadingDialog loadingDialog;
    public JoinTask joinTask;
    public OnVideoJoinListener listener;
    /**
     * Sent as isItemReorder in the analytics event, as it stands.
     */
    public int itemReorder;

    public VideoJoinHelper(TCVideoJoinerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJoinProgress(float progress) {
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // Dismissed before the result is checked, so the dialog closes on failure as well as on
        // success.
        loadingDialog.dismiss();
        if (result.retCode != TXVideoEditConstants.JOIN_RESULT_OK) {
            // On failure a toast shows and the screen stays, and no event is sent.
            AppUtils.showToast(activity.getString(R.string.join_video_failed));
            return;
        }
        VideoKitResult kitResult = new VideoKitResult();
        kitResult.videoPath = outputPath;
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(activity).getVideoFileInfo(outputPath);
        // Without file info, the duration and cover keep whatever VideoKitResult holds by default.
        if (info != null) {
            kitResult.duration = info.duration;
            kitResult.coverPath = app.core.video.kit.ImageLoader.saveCover(info.coverImage, outputPath);
        }
        kitResult.generated = true;
        // Example: three clips joined in 4200 ms give segmentCount 3 and costTime 4200, with
        // isCancelled always 0 on this path.
        AnalyticsEvent.create("videoProcess").put("createType", activity.createType)
                .put("segmentCount", videoList.size()).put("videoLength", kitResult.duration)
                .put("costTime", System.currentTimeMillis() - startTime).put("isItemReorder", itemReorder)
                .put("isCancelled", 0).send(true);
        // With no listener, the event has still been sent, but the screen stays where it is.
        if (listener == null) {
            return;
        }
        Intent intent = new Intent(activity, TCVideoEditorActivity.class);
        intent.putExtra("key_from", activity.fromType);
        intent.putExtra("key_video_kit_result", kitResult);
        intent.putExtra("hash_tag", activity.hashTag);
        intent.putExtra("video_type", "from_video_join");
        intent.putExtra("post_desc", activity.postDesc);
        intent.putExtra("post_referrer", activity.postReferrer);
        activity.startActivity(intent);
        // Finishing after starting the editor removes the joiner screen from the back stack.
        activity.finish();
    }

    /** Starts the join off the UI thread, after the loading dialog is up. */
    public static class JoinTask extends AsyncTask<Void, Void, Void> {
        private final TXVideoJoiner videoJoiner;
        private final String outputPath;
        /**
         * Must be set before execute, because onPreExecute reads its loading dialog.
         */
        public VideoJoinHelper helper;

        public JoinTask(TXVideoJoiner videoJoiner, String outputPath) {
            this.videoJoiner = videoJoiner;
            this.outputPath = outputPath;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is already up when the
            // join starts.
            helper.loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Joins into outputPath at the 720p compression setting; the task itself returns null,
            // and the join's outcome comes only through TXVideoJoinerListener callbacks.
            videoJoiner.joinVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outputPath);
            return null;
        }
    }
}
