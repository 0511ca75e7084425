/*
 * A record button that turns touch gestures into start, pause and zoom calls on a
 * RecordControlListener, and swaps its child views to show the matching state. A press starts
 * recording and turns on hold mode. Dragging in hold mode moves the button with the finger and
 * reports zoom. On release the button snaps back, and recording stops if it was held over a
 * second; otherwise recording continues until the next press stops it. The recording flag is
 * shared by startRecord, stopRecord and onTouch, and changes only while a listener is attached.
 */
package com.mx.quavefen.ugckit.module.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import shared.media.kit.record.module.recorder.RecordTouchInterceptor;
import shared.media.kit.record.module.recorder.listener.RecordControlListener;

import com.mx.quavefen.ugckit.UGCKitVideoRecord;
import com.mx.welvilor.App;
import com.mx.welvilor.utils.AppUtils;

import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.next.innovation.takatak.R;

/**
 * 录制按钮控件
 */
public class RecordButton extends RelativeLayout implements View.OnTouchListener {


    public Activity activity;
    /**
     * Receives start, pause and zoom calls. While it is null, presses change neither the recording
     * state nor the icons.
     */
    public RecordControlListener recordListener;


    public ViewGroup composeRecordLayout;

    public View takePhotoBackground;
    public View takePhotoView;
    public View pauseOuterView;
    public View pauseInnerView;
    public View touchShotBackground;
    public View touchShotView;

    public ImageView pauseIcon;
    public ImageView pauseOuterIcon;

    /**
     * Timestamps in milliseconds from System.currentTimeMillis. They are compared on release to
     * tell a long hold from a short tap.
     */
    public long pressTime;
    public long releaseTime;
    /**
     * Set true by a press that starts recording and false by a press that stops it. Drag and zoom
     * handling only run while it is true.
     */
    public boolean holdMode;
    /**
     * Holds the 1/2/3 mode number last given to setCurrentRecordMode. The touch handling here does
     * not read it.
     */
    public int currentMode;

    /**
     * Raw screen coordinates of the previous touch event. Each move uses them to get the per-event
     * drag delta.
     */
    public double lastTouchX;
    public double lastTouchY;


    /**
     * Whether recording is under way. startRecord skips a second onRecordStart while it is true,
     * and stopRecord does nothing while it is false.
     */
    public boolean recording;
    /**
     * When set, it is checked on every press. The cast in onTouch requires the object to be a
     * TCVideoRecordActivity.
     */
    public RecordTouchInterceptor touchInterceptListener;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) getContext();
        inflate(activity, R.layout.record_button, this);
        setOnTouchListener(this);

        composeRecordLayout = (ViewGroup) findViewById(R.id.layout_compose_record_btn);

        takePhotoBackground = findViewById(R.id.view_take_photo_bkg);
        takePhotoView = findViewById(R.id.view_take_photo);

        pauseOuterView = findViewById(R.id.view_record_pause_outer);
        pauseInnerView = findViewById(R.id.view_record_pause_inner);
        pauseIcon = (ImageView) findViewById(R.id.iv_record_pause);
        pauseOuterIcon = (ImageView) findViewById(R.id.iv_record_pause_outer);

        touchShotBackground = findViewById(R.id.view_record_touch_shot_bkg);
        touchShotView = findViewById(R.id.view_record_touch_shot);

        // Starts with only the record ring (outer and inner views) visible; the photo and
        // touch-shot pairs are hidden until setCurrentRecordMode picks one.
        takePhotoBackground.setVisibility(GONE);
        takePhotoView.setVisibility(GONE);
        showRecordButtons();
        touchShotBackground.setVisibility(GONE);
        touchShotView.setVisibility(GONE);
    }


    public final void stopRecord() {

        if (!recording) {
            return;
        }
        // The flag is cleared only when a listener is present, so without a listener the button
        // stays in the recording state.
        if (recordListener != null) {
            recordListener.onRecordPaused();
            recording = false;
            showRecordButtons();
        }
    }

    /**
     * Shows the idle record ring and hides the pause icons. This is the exact opposite of
     * showPauseIcons.
     */
    public void showRecordButtons() {
        pauseIcon.setVisibility(GONE);
        pauseOuterIcon.setVisibility(GONE);
        pauseOuterView.setVisibility(VISIBLE);
        pauseInnerView.setVisibility(VISIBLE);
    }

    public void showPauseIcons() {
        pauseIcon.setVisibility(VISIBLE);
        pauseOuterIcon.setVisibility(VISIBLE);
        pauseOuterView.setVisibility(GONE);
        pauseInnerView.setVisibility(GONE);
    }

    /**
     * 录制开始
     */
    public void startRecord() {
        // The listener is told to start only on the not-recording to recording transition, so
        // repeated calls never send a duplicate onRecordStart.
        if (!recording) {
            if (recordListener != null) {
                recordListener.onRecordStart();
                recording = true;
                showPauseIcons();
            }
        }
        // This runs even when nothing started (no listener, or already recording), so the pause
        // icons appear in either case.
        showPauseIcons();
    }

    public String getClickMode() {
        if (holdMode) {
            return "hold";
        } else {
            return "tap";
        }
    }


    /**
     * Always returns true except on a vetoed press. Consuming ACTION_DOWN is what makes the view
     * receive the MOVE and UP events that follow.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        double xpos = event.getRawX();
        double ypos = event.getRawY();
         switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While an upload is in progress the press shows a toast and returns false, so the
                // rest of this gesture is not delivered. Otherwise the interceptor on the kit's
                // record button is cleared, and later presses skip this check.
                if (this.touchInterceptListener != null) {
                    // 上传中时拦截录制
                    TCVideoRecordActivity recordActivity = (TCVideoRecordActivity) this.touchInterceptListener;
                    boolean intercept;
                    if (App.instance.isUploading) {
                        AppUtils.showToast(R.string.upload_on_going);
                        intercept = true;
                    } else {
                        UGCKitVideoRecord videoRecordKit = recordActivity.recordView;
                        if (videoRecordKit != null) {
                            videoRecordKit.getRecordButton().setTouchInterceptListener(null);
                        }
                        intercept = false;
                    }
                    if (intercept) {
                        return false;
                    }
                }
                lastTouchX = xpos;
                lastTouchY = ypos;

                // A press while recording stops it. A press while idle records the press time,
                // starts recording and enters hold mode, so the same gesture can then drag or be
                // released.
                if (recording) {
                    stopRecord();
                    holdMode = false;
                } else {
                    pressTime = System.currentTimeMillis();
                    if (!recording) {
                        if (recordListener != null) {
                            recordListener.onRecordStart();
                            recording = true;
                            showPauseIcons();
                        }
                    }
                    holdMode = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (holdMode) {
                    double xDelta = xpos - lastTouchX;
                    double yDelta = ypos - lastTouchY;

                    // During a hold drag, only the outer pause icon stays visible.
                    pauseIcon.setVisibility(View.GONE);
                    pauseOuterIcon.setVisibility(View.VISIBLE);
                    pauseOuterView.setVisibility(View.GONE);
                    pauseInnerView.setVisibility(View.GONE);

                    // Zoom is reported only when this single event moved at least 8 raw pixels
                    // vertically. For example, y going from 500 to 490 gives a delta of -10 and
                    // triggers onZoom; a step from 500 to 495 does not.
                    if (Math.abs(yDelta) >= 8) {
                        if (recordListener != null) {
                            recordListener.onZoom(xpos, ypos);
                        }
                    }
                    // The button follows the finger by adding each delta to its current
                    // translation. ACTION_UP resets the translation to zero.
                    setTranslationX((float) (getTranslationX() + xDelta));
                    setTranslationY((float) (getTranslationY() + yDelta));
                    lastTouchX = xpos;
                    lastTouchY = ypos;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps the button back to its laid-out position before deciding whether to stop.
                setTranslationX(0);
                setTranslationY(0);
                releaseTime = System.currentTimeMillis();
                // 按住超过1秒后松开则停止录制
                if (releaseTime > pressTime && (releaseTime - pressTime) > 1000L ) {
                    stopRecord();
                } else  if (recording) {
                     showPauseIcons();
                 }
                break;
        }
        return true;
    }


    /**
     * These setters only restyle child views; they do not change recording state.
     */
    public void setClickRecordInnerColor(int resId) {
        pauseInnerView.setBackgroundResource(resId);
    }

    public void setClickRecordOutterColor(int resId) {
        pauseOuterView.setBackgroundResource(resId);
    }

    /**
     * 1 拍照，2 点击录制，3 按住录制
     */
    public void setCurrentRecordMode(int mode) {
        // All three visual pairs are hidden first, so exactly one pair is shown for modes 1 to 3.
        // Any other value leaves every pair hidden.
        this.currentMode = mode;
        takePhotoBackground.setVisibility(GONE);
        takePhotoView.setVisibility(GONE);
        pauseOuterView.setVisibility(GONE);
        pauseInnerView.setVisibility(GONE);
        touchShotBackground.setVisibility(GONE);
        touchShotView.setVisibility(GONE);
        switch (currentMode) {
            case 3:
                touchShotBackground.setVisibility(VISIBLE);
                touchShotView.setVisibility(VISIBLE);
                break;
            case 2:
                pauseOuterView.setVisibility(VISIBLE);
                pauseInnerView.setVisibility(VISIBLE);
                break;
            case 1:
                takePhotoBackground.setVisibility(VISIBLE);
                takePhotoView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnRecordButtonListener(RecordControlListener listener) {
        this.recordListener = listener;
    }

    public void setPauseIconResource(int resId) {
        pauseIcon.setImageResource(resId);
    }

    public void setPhotoInnerColor(int resId) {
        takePhotoView.setBackgroundResource(resId);
    }

    public void setPhotoOutterColor(int resId) {
        takePhotoBackground.setBackgroundResource(resId);
    }

    /**
     * Passing null turns the per-press check off. onTouch does this itself after the first allowed
     * press.
     */
    public void setTouchInterceptListener(RecordTouchInterceptor touchInterceptListener) {
        this.touchInterceptListener = touchInterceptListener;
    }

    public void setTouchRecordInnerColor(int resId) {
        touchShotView.setBackgroundResource(resId);
    }

    public void setTouchRecordOutterColor(int resId) {
        touchShotBackground.setBackgroundResource(resId);
    }
}
