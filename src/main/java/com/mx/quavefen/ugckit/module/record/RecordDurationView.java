/*
 * A duration selector strip that switches the recorder kit between the 15-second cap, the
 * 60-second cap and live mode. It reads and writes fields of the UGCKitVideoRecord reached through
 * the DurationListener, and tells the TCVideoRecordActivity about live changes. Choosing a
 * duration resets the recorded parts and restores the recording UI, while choosing live hides the
 * recording controls, closes the effect fragment and turns the torch off. After a handled click,
 * the tab selection is updated so only the tapped tab is selected.
 */
package com.mx.quavefen.ugckit.module.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.core.sdk.beauty.ui.EffectPanelFragment;
import shared.media.kit.record.RecordCallbacks.DurationListener;
import shared.media.kit.record.module.recorder.listener.RecordActionListener;

import com.mx.welvilor.data.UserSession;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;

import com.mx.quavefen.beauty.view.EffectPanel;
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.mx.quavefen.ugckit.UGCKitVideoRecord;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXUGCRecord;

import java.util.ArrayList;

/**
 *
 * 录制时长显示控件
 */
public class RecordDurationView extends LinearLayout implements View.OnClickListener {

    public Activity activity;
    public TextView duration15sView;
    public TextView durationText;
    public ImageView splitIcon;
    public TextView duration60sView;
    /**
     * The three selectable tabs (15s, 60s, live) in display order. onClick walks this list to keep
     * exactly one of them selected.
     */
    public ArrayList<View> durationViews;
    public LinearLayout liveView;
    /**
     * Gives access to the UGCKitVideoRecord whose state the clicks change. While it is null,
     * clicks only move the selection highlight.
     */
    public DurationListener listener;

    public RecordDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) getContext();
        inflate(activity, R.layout.record_duration_layout, this);

        LinearLayout recordLayout = (LinearLayout) findViewById(R.id.layout_record_duration);
        duration15sView = (TextView) findViewById(R.id.tv_duration_15s);
        duration60sView = (TextView) findViewById(R.id.tv_duration_60s);
        liveView = (LinearLayout) findViewById(R.id.ll_live);
        durationText = (TextView) findViewById(R.id.tv_duration_show_duration);
        splitIcon = (ImageView) findViewById(R.id.iv_split);
        // Starts with 15s selected, and the live entry is shown only for a logged-in user with
        // live enabled.
        duration15sView.setSelected(true);
        duration60sView.setSelected(false);
        liveView.setSelected(false);

        duration15sView.setOnClickListener(this);
        duration60sView.setOnClickListener(this);
        liveView.setOnClickListener(this);

        this.durationViews = new ArrayList<>(3);
        durationViews.add(duration15sView);
        durationViews.add(duration60sView);
        durationViews.add(liveView);
        updateLiveVisibility();
    }


    /**
     * Does nothing unless a listener exists and the value differs from the current cap. For
     * example, a second tap on 60s while the cap is already 60000 is ignored, while 60000 after
     * 15000 (or after live's 0) resets the recorded parts, applies the new cap and leaves live
     * mode.
     */
    public final void setDuration(int duration) {
        if (this.listener != null) {
            UGCKitVideoRecord videoRecord = this.listener.videoRecord;
            if (duration != videoRecord.defaultMaxDuration) {
                videoRecord.defaultMaxDuration = duration;
                videoRecord.isLiveMode = false;
                RecordActionListener recordActionListener = videoRecord.actionListener;
                if (recordActionListener != null) {
                    ((TCVideoRecordActivity) recordActionListener).handleLiveChange(false);
                }
                // Old parts are cleared before the new maximum is applied, then the controls,
                // title bar, effect button, right layout and progress bar hidden by live mode are
                // shown again.
                videoRecord.resetRecordParts();
                videoRecord.setVideoRecordMaxDuration(duration);
                videoRecord.updateRecordControls();
                videoRecord.showTitleBar();
                videoRecord.showEffectButton();
                videoRecord.showRecordRightLayout();
                videoRecord.getRecordProgressView().setVisibility(VISIBLE);
            }
        }
    }


    /**
     *
     * 显示录制时长
     */
    public void showDurationText(String duration) {
        // Replaces all tabs and the split icon with a single text label. Nothing here restores the
        // tabs afterwards.
        duration15sView.setVisibility(View.GONE);
        splitIcon.setVisibility(View.GONE);
        duration60sView.setVisibility(View.GONE);
        liveView.setVisibility(View.GONE);
        durationText.setText(duration);
        durationText.setVisibility(View.VISIBLE);
    }


    /**
     * 设置直播相关入口是否出现
     *
     */
    public final void updateLiveVisibility() {

        // The live entry needs both a logged-in user and the session's live flag; otherwise it is
        // removed from layout.
        if (UserManager.isLogin() && UserSession.isLiveEnabled()) {
            liveView.setVisibility(View.VISIBLE);
        } else {
            liveView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        // Durations are given in milliseconds: 15000 for the 15s tab and 60000 for the 60s tab.
        if (v.getId() == duration15sView.getId()) {
            setDuration(15000);
        } else if (v.getId() == duration60sView.getId()) {
            setDuration(60000);
        } else if (v.getId() == liveView.getId() ) {
            if (listener != null) {
                DurationListener recordListener = this.listener;
                UGCKitVideoRecord videoRecord = recordListener.videoRecord;
                // A defaultMaxDuration of 0 marks live mode, so a later setDuration(15000) or
                // setDuration(60000) always differs from it and runs in full.
                videoRecord.defaultMaxDuration = 0;
                videoRecord.isLiveMode = true;
                RecordActionListener recordActionListener = videoRecord.actionListener;
                if (recordActionListener != null) {
                    ((TCVideoRecordActivity) recordActionListener).handleLiveChange(true);
                }
                {
                    UGCKitVideoRecord videoRecord2 = recordListener.videoRecord;
                    // The effect fragment is removed only while the activity is alive and the
                    // fragment is added. Its reference is cleared whenever it exists, so a later
                    // open builds a new one.
                    if (ActivityUtils.isAlive(videoRecord2.activity)) {
                        EffectPanel recordEffectPanel = videoRecord2.getRecordEffectPanel();
                        FragmentManager supportFragmentManager = videoRecord2.activity.getSupportFragmentManager();
                        EffectPanelFragment effectPanel2 = recordEffectPanel.effectFragment;
                        if (effectPanel2 != null) {
                            if (effectPanel2.isAdded() && supportFragmentManager != null) {
                                AppUtils.remove(supportFragmentManager, effectPanel2);
                            }
                            recordEffectPanel.effectFragment = null;
                        }
                        // isLiveMode was set true just above, so when the activity is alive the
                        // live panel is hidden here.
                        if (videoRecord2.isLiveMode) {
                            ((TCVideoRecordActivity) videoRecord2.actionListener).setLivePanelVisible(false);
                        }
                    }
                    // Live mode hides the record button, title bar, countdown, delete-last-part
                    // and done controls.
                    videoRecord2.getRecordButton().setVisibility(GONE);

                    videoRecord2.hideTitleBar();
                    videoRecord2.hideCountDownLayout();
                    videoRecord2.getIvDeleteLastRecordPart().setVisibility(GONE);
                    videoRecord2.getIvRecordDone().setVisibility(GONE);
                }
                {
                    UGCKitVideoRecord videoRecord2 = recordListener.videoRecord;
                    // The torch is turned off when a recorder exists, and the flash icon is
                    // refreshed either way so it matches the new torch state.
                    TXUGCRecord tXUGCRecord = videoRecord2.recordManager.record;
                    if (tXUGCRecord != null) {
                        tXUGCRecord.toggleTorch(false);

                    }
                    videoRecord2.updateFlashIcon();

                }
                recordListener.videoRecord.hideFilterLayout();

                {
                    recordListener.videoRecord.hideBeautyPanel();
                    UGCKitVideoRecord videoRecord2 = recordListener.videoRecord;
                    // The progress bar hidden here is made visible again by setDuration when a
                    // duration tab is picked.
                    videoRecord2.getRecordProgressView().setVisibility(GONE);
                }

                {
                    UGCKitVideoRecord videoRecord2 = recordListener.videoRecord;
                    // The speed layout is closed only if it is showing, and the speed icon is
                    // unchecked to match.
                    if (videoRecord2.getRecordSpeedLayout().isShown()) {
                        videoRecord2.getRecordSpeedLayout().setVisibility(GONE);
                        videoRecord2.getRecordRightLayout().setSpeedIconChecked(false);
                    }

                }

            }
        } else {
            // Clicks from any other view return here before the selection loop, so the highlight
            // never moves for them.
            return;
        }
        int clickID = v.getId();
        // Compares ids so exactly the tapped tab is selected. This runs even when no listener is
        // set.
        for (View view : durationViews) {
            view.setSelected(view.getId() == clickID);
        }


    }

    public void setOnRecordDurationListener(DurationListener listener) {
        this.listener = listener;
    }
}
