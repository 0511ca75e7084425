/*
 * Screen that lets the user trim one video before editing. onCreate reads the path and tracking
 * extras from the launching intent, sets up the cutter view and gives it the cut listener. On a
 * successful cut the listener opens TCVideoEditorActivity with the result and closes this screen.
 * The finished flag ties finish() to onPause and onDestroy: once finish() has stopped and released
 * the cutter, those later callbacks skip it. onStart and onStop time the screen and send a view
 * event, and reportVideoProcess sends a processing event after a cut.
 */
package com.mx.quavefen.shortv.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mx.welvilor.activity.ActivityBase;
import app.base.core.helper.ScreenTimer;
import app.core.base.helper.ShootIdHolder;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.AppUtils;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import app.core.video.kit.result.VideoKitResult;
import app.core.editor.kit.module.cut.OnCutListener;
import app.core.video.kit.media.effect.bgm.BgmManager;
import app.core.editor.ui.listener.BackClickListener;

import com.mx.quavefen.ugckit.UGCKitVideoCut;
import com.next.innovation.takatak.R;

public class TCVideoCutActivity extends ActivityBase {

    public UGCKitVideoCut videoCutter;

    public String videoPath;

    public int segmentSize;
    public int sourceFrom;
    public String createType;

    public String hashTag;
    public String postDesc;
    public String postReferrer;
    /**
     * Error code 0 means success; any other code only shows a toast and leaves this screen open.
     */
    public final OnCutListener cutListener = new OnCutListener() {
        @Override
        public void onCutComplete(VideoKitResult v) {
            if (0 == v.errorCode) {
                Intent intent = new Intent(TCVideoCutActivity.this, TCVideoEditorActivity.class);
                intent.putExtra("key_from", sourceFrom);
                intent.putExtra("key_video_kit_result", v);
                intent.putExtra("hash_tag", hashTag);
                // Source 6 is tagged as a share import; every other source is tagged as a video
                // cut.
                intent.putExtra("video_type", sourceFrom == 6 ? "from_share" : "from_video_cut");
                intent.putExtra("post_desc", postDesc);
                intent.putExtra("post_referrer", postReferrer);
                startActivity(intent);
                BgmManager.Holder.INSTANCE.active = false;
                if (null != videoCutter) {
                    // cutCostTime is overwritten in place: if it held 10,000 and the clock reads
                    // 12,500, it becomes 2,500. This happens before reportVideoProcess reads the
                    // cost through getCutCostTime.
                    videoCutter.cutCostTime = System.currentTimeMillis() - videoCutter.cutCostTime;
                    if (v.isSegmented) {
                        // The segment report is sent only for segmented results, and it uses the
                        // segment count read from the intent.
                        videoCutter.reportSegmentCut(segmentSize, 0);
                    }
                    // isCancelled is passed as 0 because this path follows a completed cut.
                    reportVideoProcess(TCVideoCutActivity.this, v.duration, 0);
                }
                // This runs the overridden finish(), which stops and releases the cutter and sets
                // finished.
                TCVideoCutActivity.this.finish();
            } else {
                AppUtils.showToast(getString(R.string.cut_video_failed));
            }
        }
    };
    /**
     * Set by finish(). Once it is true, onPause and onDestroy leave the cutter alone because
     * finish() has already stopped and released it.
     */
    public boolean finished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            videoPath = intent.getStringExtra("key_video_editer_path");
            hashTag = intent.getStringExtra("hash_tag");
            // When an extra is absent the defaults are one segment, source 4, and the create type
            // "video" below, which is also used when that extra is an empty string.
            segmentSize = intent.getIntExtra("video_segment_size", 1);
            sourceFrom = intent.getIntExtra("key_from", 4);
            createType = intent.getStringExtra("create_type");
            if (TextUtils.isEmpty(createType)) {
                createType = "video";
            }
            postDesc = intent.getStringExtra("post_desc");
            postReferrer = intent.getStringExtra("post_referrer");
        }
        // With no path there is nothing to cut, so the screen closes before any layout is set and
        // videoCutter stays null.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.EditerActivityTheme);
        setContentView(R.layout.activity_video_cut);

        videoCutter = findViewById(R.id.video_cutter_layout);
        videoCutter.getTitleBar().setOnLeftClickListener(new BackClickListener(this));
        videoCutter.getTitleBar().setVisible(true, ITitleBarLayout$POSITION.RIGHT);
        videoCutter.setOnCutListener(cutListener);
        videoCutter.setVideoPath(videoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This covers destruction without finish() having run; otherwise finish() has already done
        // this cleanup.
        if (!finished) {
            videoCutter.release();
            videoCutter.videoProcessor.listener = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The cutter view is not set up yet when onCreate finishes early
        if (videoCutter != null) {
            videoCutter.stopPlay();
            videoCutter.videoProcessor.listener = null;
            videoCutter.release();
        }
        finished = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        ScreenTimer.screen("videoCutPage").start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps repeated resumes from registering the cutter twice. Playback is then
        // unpaused and the loading view hidden.
        if (!videoCutter.playController.isRegistered(videoCutter)) {
            videoCutter.playController.register(videoCutter);
        }
        videoCutter.playController.setPaused(false);
        videoCutter.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped after finish(), which has already stopped playback.
        if (!finished) {
            videoCutter.stopPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        long duration = ScreenTimer.screen("videoCutPage").stop();
        // Visits under one second are not reported: 950 ms sends nothing, while 1,000 ms sends a
        // screenViewed event.
        if (duration >= 1000) {
            AnalyticsEvent event = AnalyticsEvent.create("screenViewed");
            event.put("source", "videoCutPage");
            event.put("duration", duration);
            event.send(true);
        }
    }

    /**
     * Builds and sends one videoProcess event from the activity's create type and segment count
     * and the cutter's cost time, so the activity's videoCutter must be non-null.
     */
    public static void reportVideoProcess(TCVideoCutActivity activity, long length, int isCancelled) {
        String shootId = ShootIdHolder.shootId;
        String createType = activity.createType;
        Integer segmentCount = activity.segmentSize;
        Long length1 = length;
        long costTime = activity.videoCutter.getCutCostTime();
        AnalyticsEvent event = AnalyticsEvent.create("videoProcess");
        event.put("shootID", shootId);
        event.put("createType", createType);
        event.put("segmentCount", segmentCount);
        event.put("videoLength", length1);
        event.put("costTime", costTime);
        event.put("isCancelled", isCancelled);
        event.send(true);
    }
}
