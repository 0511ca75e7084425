/*
 * Picker view that sets up its title bar and then loads the device's videos as soon as it is
 * built. It puts the title on the left, hides the right title bar position and hides the picked
 * layout. loadVideos queries VideoLoader on TaskExecutor when READ_EXTERNAL_STORAGE is granted,
 * then posts the list to the main thread. Otherwise it requests the permission, and
 * onRequestPermissionsResult calls loadVideos again when the first result is granted. The view's
 * context must be an Activity.
 */
package com.mx.quavefen.shortv.videochoose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mx.welvilor.utils.ActivityUtils;
import app.base.core.helper.TaskExecutor;
import b.a.c.c.g.ItemAddListener;
import com.mx.quavefen.ugckit.basic.ITitleBarLayout$POSITION;
import b.a.c.d.x1.o.a.VideoLoader;
import b.a.c.d.x1.o.b.BasePicker;
import b.a.c.d.x1.o.b.PickerListener;

import com.next.innovation.takatak.R;

import java.util.ArrayList;

public class TripleRecordVideoPicker extends BasePicker implements ActivityCompat.OnRequestPermissionsResultCallback {

    public PickerListener pickerListener;

    public TripleRecordVideoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTitleBar().setTitle(getResources().getString(R.string.video_choose), ITitleBarLayout$POSITION.LEFT);
        getTitleBar().setVisible(false, ITitleBarLayout$POSITION.RIGHT);
        getPickedLayout().setVisibility(GONE);

        getPickerListLayout().setOnItemAddListener(new ItemAddListener(this));

        // Loading starts in the constructor, so inflating this view starts either a query or a
        // permission request.
        loadVideos();
    }

    public final void loadVideos() {
        // Inflating with a context that is not an Activity throws ClassCastException here.
        final Activity activity = (Activity) getContext();
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {

            TaskExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    // If the activity has gone by the time the task runs, no query is made.
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    final ArrayList videos = VideoLoader.get(activity).queryAll();

                    // 回到主线程更新列表
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getPickerListLayout().setMediaList(videos);
                        }
                    });
                }
            });
        } else {
            // Before Android M, permissions are granted at install time, so no request is made.
            // The request code is 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is ignored.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    @Override
    public void setOnPickerListener(PickerListener listener) {
        this.pickerListener = listener;
    }

}
