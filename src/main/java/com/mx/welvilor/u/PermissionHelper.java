/*
 * Splits a permission request in two. checkPermissions or requestPermissions asks only for the
 * missing permissions and calls onGranted at once when none are missing. Otherwise the answer
 * arrives in the activity's or fragment's onRequestPermissionsResult, which must pass it to
 * handlePermissionsResult to reach the callback. handlePermissionDenied and openSettings then send
 * the user to the app's settings page.
 */
package com.mx.welvilor.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission checks: asks for what is missing and answers through a callback. */
public final class PermissionHelper {
    public interface PermissionCallback {
        void onGranted();

        /**
         * Empty by default, so callers that only need onGranted ignore refusals.
         */
        default void onDenied(String[] permissions) {
        }
    }

    public interface PermissionResultCallback extends PermissionCallback {
    }

    private PermissionHelper() {
    }

    /** Calls onGranted when every permission is held, else asks for them under requestCode. */
    public static void checkPermissions(Activity activity, String[] permissions, boolean explain, int requestCode,
                                        PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            // The callback is not kept here, so the caller must hold it until the result comes
            // back.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** As checkPermissions, asked by a fragment (its onRequestPermissionsResult gets the answer). */
    @SuppressWarnings("deprecation")
    public static void requestPermissions(Fragment fragment, String[] permissions, boolean explain, int requestCode,
                                          PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // requireContext throws when the fragment isn't attached.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void handlePermissionsResult(String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        // Walks the shorter of the two arrays; example: [CAMERA, RECORD_AUDIO] with [GRANTED,
        // DENIED] gives onDenied with RECORD_AUDIO only.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result, as when the request is interrupted, counts as a refusal, and onDenied
        // gets an empty array.
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }

    /** Tells the user to turn the permission on in the app's settings. */
    public static void handlePermissionDenied(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.manually_turn_on_permissions)
                .setPositiveButton(R.string.open_settings, (d, w) -> openSettings(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void openSettings(Activity activity) {
        // The package: URI opens this app's own details page, where the user can switch
        // permissions on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
