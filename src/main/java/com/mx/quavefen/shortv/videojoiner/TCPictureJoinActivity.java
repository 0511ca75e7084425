/*
 * Hosts the screen that turns a list of picture paths into a video through a UGCKitPictureJoin
 * view. onCreate reads the paths and hashtag from the intent and closes at once when there are
 * none; otherwise it inflates the layout, hands the paths to the view and routes the title bar's
 * left button to back. The lifecycle methods resume, pause and stop the view's preview player,
 * leaving it alone while generation runs. finish releases the view and records that in a flag that
 * onStop and onDestroy check, and screen time and two result events go to analytics.
 */
package com.mx.quavefen.shortv.videojoiner;

import android.content.Intent;
import android.os.Bundle;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.n.AnalyticsEvent;
import app.base.core.helper.ScreenTimer;
import app.core.base.helper.ShootIdHolder;
import base.app.media.ugckit.module.picturejoin.OnPictureJoinListener;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;

import com.mx.quavefen.ugckit.UGCKitPictureJoin;
import com.next.innovation.takatak.R;

import java.util.ArrayList;

public class TCPictureJoinActivity extends ActivityBase {

    /**
     * From the pic_list extra; null or empty makes onCreate finish before any view is created.
     */
    public ArrayList<String>   pictureList;
    public String              hashTag;

    public UGCKitPictureJoin pictureJoinView;

    /**
     * Set by finish, so onStop and onDestroy do not stop or release the view a second time; on the
     * early-finish path it also keeps them away from the still-null view.
     */
    public boolean finished;

    /**
     * Attached to the join view on every resume.
     */
    public final OnPictureJoinListener pictureJoinListener = new OnPictureJoinListener() {
    };

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                      start
    //
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            pictureList = intent.getStringArrayListExtra("pic_list");
            hashTag = getIntent().getStringExtra("hash_tag");
        }
        if (pictureList == null || pictureList.isEmpty()) {
            finish();
        } else {
            // The theme is applied before setContentView so the layout inflates with that style.
            setTheme(R.style.PictureTransitionActivityStyle);
            setContentView(R.layout.picture_join_layout);
            pictureJoinView = (UGCKitPictureJoin) findViewById(R.id.picture_transition);

            pictureJoinView.setInputPictureList(pictureList);
            pictureJoinView.getTitleBar().setOnLeftClickListener(v -> onBackPressed());

            pictureJoinView.getTitleBar().setVisible(true, ITitleBarLayout$POSITION.RIGHT);
        }
    }

    /**
     * Sends a videoProcess event with createType picture; segmentCount and costTime fall back to
     * -1 when the list or view is missing, and isCanceled is passed through as given.
     */
    public static void reportJoinResult(TCPictureJoinActivity activity, long videoLength, int isCanceled) {
        String shootID = ShootIdHolder.shootId;

        Integer segmentCount  = activity.pictureList == null ? -1 : activity.pictureList.size();

        long costTime = activity.pictureJoinView != null
                ? activity.pictureJoinView.getCostTime()
                : -1;

        AnalyticsEvent analyticsEvent = AnalyticsEvent.create("videoProcess");
        analyticsEvent.put("shootID",          shootID      );
        analyticsEvent.put("createType",       "picture"    );
        analyticsEvent.put("segmentCount",     segmentCount );
        analyticsEvent.put("videoLength",      videoLength  );
        analyticsEvent.put("costTime",         costTime     );
        analyticsEvent.put("isCancelled",      isCanceled   );
        analyticsEvent.send(true);
    }

    public static void reportStitchResult(TCPictureJoinActivity activity, int isCanceled) {
        String shootID = ShootIdHolder.shootId;

        Integer segmentCount  = activity.pictureList == null ? -1 : activity.pictureList.size();

        // Falls back to 1 when the view is missing, while segmentCount and costTime use -1 as in
        // reportJoinResult.
        Integer stitchType  = activity.pictureJoinView != null
                ? activity.pictureJoinView.getPictureTransEffectType()
                : 1;

        long costTime = activity.pictureJoinView != null
                ? activity.pictureJoinView.getCostTime()
                : -1;

        AnalyticsEvent analyticsEvent = AnalyticsEvent.create("imageStitching");
        analyticsEvent.put("shootID",          shootID      );
        analyticsEvent.put("segmentCount",     segmentCount );
        analyticsEvent.put("stitchType",       stitchType   );
        analyticsEvent.put("costTime",         costTime     );
        analyticsEvent.put("isCancelled",      isCanceled   );
        analyticsEvent.send(true);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                      finish & onBackPressed
    //
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void finish() {
        super.finish();
        // The null check covers the early finish from onCreate, when no view was created.
        if (pictureJoinView != null) {
            pictureJoinView.previewPlayer.stop();
            pictureJoinView.pictureJoiner.listener = null;
            pictureJoinView.release();
        }
        finished = true;
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Back goes straight to finish without the default handling, so the release in finish
        // always runs.
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                      life cycle
    //
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        pictureJoinView.setOnPictureJoinListener(pictureJoinListener);
        // While the join view reports it is generating, the preview player is left alone on resume
        // and pause.
        if (!pictureJoinView.generating) {
            pictureJoinView.previewPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!pictureJoinView.generating) {
            pictureJoinView.previewPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases here only when finish has not already done so, as when the system destroys the
        // activity without finish being called.
        if (!finished) {
            pictureJoinView.release();
            pictureJoinView.pictureJoiner.listener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the screen timer that onStop stops and reports.
        ScreenTimer.screen("pictureJoinPage").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!finished) {
            pictureJoinView.previewPlayer.stop();
        }
        long durationMills = ScreenTimer.screen("pictureJoinPage").stop();
        // Stays under one second are not reported; longer ones are sent as screenViewed with
        // source pictureJoinPage and the duration in milliseconds.
        if (durationMills >= 1000) {
            AnalyticsEvent analyticsEvent = AnalyticsEvent.create("screenViewed");
            analyticsEvent.put("source",   "pictureJoinPage");
            analyticsEvent.put("duration", durationMills);
            analyticsEvent.send(true);
        }
    }

}
