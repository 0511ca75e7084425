/*
 * Joins several picked videos into one file as soon as the screen opens. onCreate reads the video
 * list and post metadata from the intent and closes when the list is empty. Otherwise it sets up a
 * VideoJoinHelper with a TXVideoJoiner over the videos' paths, an output path and a cancellable
 * loading dialog, and starts the join task on a shared executor only when the joiner accepts the
 * paths. The helper's listener is attached on resume and cleared on pause, and onStop reports time
 * spent on the screen.
 */
package com.mx.quavefen.shortv.videojoiner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.n.AnalyticsEvent;
import app.base.core.helper.ScreenTimer;
import app.base.core.helper.TaskExecutor;
import app.core.video.kit.ImageLoader;
import base.app.media.ugckit.JoinCancelListener;
import base.app.media.ugckit.JoinFailedClickListener;
import base.app.media.ugckit.VideoJoinHelper;
import com.mx.welvilor.view.LoadingDialog;
import b.a.c.d.x1.o.a.MediaItem;
import base.app.media.ugckit.module.videojoin.OnVideoJoinListener;

import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoJoiner;

import java.util.ArrayList;

public class TCVideoJoinerActivity extends ActivityBase {
    /**
     * From the multi_video extra; each item's path goes to the joiner in list order.
     */
    public ArrayList<MediaItem> videoList;

    public VideoJoinHelper joiner;

    public String      hashTag; // 话题
    public int         fromType;
    public String      createType;
    public String      postDesc;
    public String      postReferrer;

    /**
     * Value used for the isItemReorder extra when it is absent.
     */
    public static final int DEFAULT_VALUE = 0;

    public final OnVideoJoinListener joinerListener = new OnVideoJoinListener() {
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int isItemReorder = 0;
        if (intent != null) {
            videoList = intent.getParcelableArrayListExtra("multi_video");
            hashTag = intent.getStringExtra("hash_tag");
            isItemReorder = intent.getIntExtra("isItemReorder", DEFAULT_VALUE);

            // Defaults: key_from is 4 when absent, and a missing or empty create_type becomes
            // video.
            fromType = intent.getIntExtra("key_from", 4);
            createType = intent.getStringExtra("create_type");
            if (TextUtils.isEmpty(createType)) {
                createType = "video";
            }
            postDesc = intent.getStringExtra("post_desc");
            postReferrer = intent.getStringExtra("post_referrer");
        }

        // Nothing to join ends the screen before any helper is made.
        if (videoList == null || videoList.isEmpty()) {
            finish();
        } else {
            joiner = new VideoJoinHelper(TCVideoJoinerActivity.this);
            ArrayList<MediaItem> items = videoList;
            joiner.videoList = items;
            if (items != null && items.size() != 0) {
                // The start time is taken before the joiner is built and the paths are checked, so
                // it includes that setup.
                joiner.startTime = System.currentTimeMillis();
                ArrayList<String> pathList = new ArrayList<>();
                for (int i = 0; i < joiner.videoList.size(); i++) {
                    pathList.add(joiner.videoList.get(i).path);
                }
                joiner.videoJoiner = new TXVideoJoiner(joiner.activity);
                // Nonzero means the paths were rejected; -1001 and -1004 show a video or audio
                // format alert, other codes show nothing, and the join below starts only on zero.
                int result = joiner.videoJoiner.setVideoPathList(pathList);
                if (result != 0) {
                    if (result == -1001) {
                        ImageLoader.showAlertDialog(joiner.activity,
                                joiner.activity.getString(R.string.mix_video_failed),
                                joiner.activity.getString(R.string.unsupported_video_format), null);
                    } else if (result == -1004) {
                        ImageLoader.showAlertDialog(joiner.activity,
                                joiner.activity.getString(R.string.mix_video_failed),
                                joiner.activity.getString(R.string.unsupported_audio_format),
                                new JoinFailedClickListener(joiner));
                    }
                }
                // The helper receives the joiner's callbacks; the output path and loading dialog
                // are prepared whatever the result, and cancelling the dialog is handled by
                // JoinCancelListener over the same helper.
                joiner.videoJoiner.setVideoJoinerListener(joiner);
                joiner.outputPath = ImageLoader.createOutputPath();
                joiner.loadingDialog = new LoadingDialog(joiner.activity,
                        joiner.activity.getResources().getString(R.string.video_joining));
                joiner.loadingDialog.setCancelCallback(new JoinCancelListener(joiner));
                if (result == 0) {
                    VideoJoinHelper.JoinTask joinTask = new VideoJoinHelper.JoinTask(joiner.videoJoiner, joiner.outputPath);
                    joiner.joinTask = joinTask;
                    joinTask.helper = joiner;
                    // Hands the task, built over the joiner and output path, to TaskExecutor's
                    // executor with no arguments.
                    joinTask.executeOnExecutor(TaskExecutor.executor(), new Void[0]);
                }
            } else {
                OnVideoJoinListener listener = joiner.listener;
                if (listener != null) {
                    // nothing to join: the attached listener closes this screen
                    finish();
                }
            }
            // Copied from the isItemReorder extra, 0 when absent, after the join has been set up.
            joiner.itemReorder = isItemReorder;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set only while the screen is in the foreground and cleared again in
        // onPause.
        joiner.listener = joinerListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        joiner.listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        ScreenTimer.screen("videoJoinPage").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        long durationMills = ScreenTimer.screen("videoJoinPage").stop();
        // Stays under one second are not reported; longer ones are sent as screenViewed with
        // source videoJoinPage and the duration in milliseconds.
        if (durationMills >= 1000) {
            AnalyticsEvent analyticsEvent = AnalyticsEvent.create("screenViewed");
            analyticsEvent.put("source",   "videoJoinPage");
            analyticsEvent.put("duration", durationMills);
            analyticsEvent.send(true);
        }
    }

}
