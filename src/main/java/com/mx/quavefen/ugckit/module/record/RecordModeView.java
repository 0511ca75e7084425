/*
 * A tab row that switches between photo, click-record and hold-record modes. A tap on an
 * unselected tab makes it the only selected one and reports mode 1, 2 or 3 to the listener, the
 * same numbering RecordButton.setCurrentRecordMode uses. Tapping the tab that is already selected
 * does nothing. Click mode is selected at start, but no callback is sent for that initial state.
 */
package com.mx.quavefen.ugckit.module.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.avsdk.ugckit.module.mode.ModeChangeListener;

import com.next.innovation.takatak.R;

/**
 *
 * 录制模式切换控件
 */
public class RecordModeView extends RelativeLayout implements OnClickListener {

    public Activity activity;
    public TextView photoModeView;
    public TextView clickModeView;
    public TextView touchModeView;
    public LinearLayout modeLayout;
    /**
     * The stored listener is cast to ModeChangeListener on each change, so it must implement that
     * type as well as the empty ModeListener.
     */
    public ModeListener listener;


    public RecordModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) getContext();
        inflate(activity, R.layout.record_mode_layout, this);

        modeLayout = (LinearLayout) findViewById(R.id.layout_record_duration);
        photoModeView = (TextView) findViewById(R.id.tv_photo);
        clickModeView = (TextView) findViewById(R.id.tv_click);
        touchModeView = (TextView) findViewById(R.id.tv_touch);
        clickModeView.setSelected(true);

        photoModeView.setOnClickListener(this);
        clickModeView.setOnClickListener(this);
        touchModeView.setOnClickListener(this);
    }


    /**
     *
     * 拍照模式切换
     */
    @Override
    public void onClick(View view) {


        // Ignoring taps on the selected tab keeps a repeated tap from sending a duplicate mode
        // change.
        if(view.isSelected()){
            return;
        }

        int id = view.getId();
        if (id == R.id.tv_photo){
            if(!clickModeView.isSelected()){
                touchModeView.isSelected();
            }
            // The three selection flags are always written together, so exactly one tab is
            // selected after any handled tap.
            photoModeView.setSelected(true);
            clickModeView.setSelected(false);
            touchModeView.setSelected(false);

            if(listener!=null){
                ((ModeChangeListener) this.listener).onRecordModeChanged(1);
            }
        }else if(id == R.id.tv_click){
            if(!photoModeView.isSelected()){
                touchModeView.isSelected();
            }
            photoModeView.setSelected(false);
            clickModeView.setSelected(true);
            touchModeView.setSelected(false);
            if(listener!=null){
                ((ModeChangeListener) this.listener).onRecordModeChanged(2);
            }
        }else if(id == R.id.tv_touch){
            if(!photoModeView.isSelected()){
                clickModeView.isSelected();
            }

            photoModeView.setSelected(false);
            clickModeView.setSelected(false);
            touchModeView.setSelected(true);
            if(listener!=null){
                ((ModeChangeListener) this.listener).onRecordModeChanged(3);
            }
        }

        modeLayout.getTranslationX();
        modeLayout.getWidth();

    }

    public void setOnRecordModeListener(ModeListener listener) {
        this.listener = listener;
    }

    /**
     * A type with no methods that only gives setOnRecordModeListener a parameter type. The
     * callback itself goes through ModeChangeListener.
     */
    public interface ModeListener {
    }
}
