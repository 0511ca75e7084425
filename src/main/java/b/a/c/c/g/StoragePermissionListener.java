/*
 * Answers PermissionsUtil's storage check for TCMediaPickerActivity. Once access is granted, it
 * runs a LoadMediaTask on TaskExecutor's shared executor; otherwise it asks the system again.
 */
package b.a.c.c.g;

import androidx.core.app.ActivityCompat;

import app.base.core.helper.TaskExecutor;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;
import com.mx.welvilor.utils.PermissionsUtil;

/** Storage granted: the media load starts; not yet: the system asks, and the answer comes to the picker. */
public class StoragePermissionListener implements PermissionsUtil.RationaleCallback {
    private final TCMediaPickerActivity activity;

    public StoragePermissionListener(TCMediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        TaskExecutor.instance().execute(new LoadMediaTask(activity));
    }

    @Override
    public void onRationale(String[] permissions) {
        // Request code 1: the answer comes to the picker's onRequestPermissionsResult under that
        // code, both here and for a denial.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    @Override
    public void onDenied(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
