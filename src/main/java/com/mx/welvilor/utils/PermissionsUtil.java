/*
 * Wraps Android runtime permission checks and requests behind callbacks, and shows dialogs that
 * send the user to settings for record, storage and location permissions. A request first goes
 * through getDeniedPermissions, which keeps only the entries isGranted rejects. That result picks
 * one callback: onGranted when nothing is missing, onRationale when the system advises an
 * explanation, and otherwise a system prompt or onDenied. After a system prompt the answer arrives
 * later in the host's result handler, which can pass it to onRequestPermissionsResult. The dialog
 * helpers open the app's settings page through openAppSettings and log each button press with
 * trackPermissionDialog.
 */
package com.mx.welvilor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mx.welvilor.R;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.SpanBean;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.view.dialog.CommonDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    /**
     * Below API 23 permissions are granted at install time, so every check passes.
     */
    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the permissions not yet granted, in input order; an empty input gives an empty
     * array, and below API 23 the result is always empty.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }

        List<String> denied = new ArrayList<>();

        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }

        return denied.toArray(new String[denied.size()]);
    }

    /**
     * Passes the array straight to the system prompt; the answer comes back in the Activity's
     * permission-result handler with the same requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Shows a rationale when one is due and uses no request code, so a missing permission ends in
     * onRationale or onDenied and the system prompt is never shown.
     */
    public static void requestPermissions(Activity activity, final String[] permissions, final RationaleCallback callback) {
        requestPermissions(activity, permissions, true, callback);
    }

    /**
     * Integer.MIN_VALUE means no request code, which the five-argument overload takes as a sign to
     * report denial instead of prompting.
     */
    public static void requestPermissions(Activity activity, final String[] permissions, boolean showRationale, final RationaleCallback callback) {
        requestPermissions(activity, permissions, showRationale, Integer.MIN_VALUE, callback);
    }

    /**
     * Chooses among four outcomes in this order: granted when nothing is missing, rationale when
     * the system flags a denied permission, denied when there is no request code, and otherwise a
     * system prompt for only the missing permissions. Example: camera and audio with camera
     * already granted and requestCode 7 prompts for audio alone, unless showRationale is true and
     * the system flags audio, in which case onRationale receives just audio.
     */
    public static void requestPermissions(Activity activity, final String[] permissions, boolean showRationale, int requestCode, final RationaleCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }

        String[] deniedPermissions = getDeniedPermissions(activity, permissions);

        if (deniedPermissions.length == 0) {
            callback.onGranted();
            return;
        }

        // The first denied permission that needs an explanation stops the scan; the callback then
        // handles the follow-up and no prompt is issued.
        if (showRationale) {
            for (String permission : deniedPermissions) {
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    callback.onRationale(deniedPermissions);
                    return;
                }
            }
        }

        // With the sentinel the system prompt is skipped and the caller is told of the denial at
        // once.
        if (requestCode == Integer.MIN_VALUE) {
            callback.onDenied(permissions);
        } else {
            requestPermissions(activity, deniedPermissions, requestCode);
        }
    }

    /**
     * Same order of outcomes as the Activity overload, but requireContext throws if the fragment
     * is not attached, and the prompt goes through the fragment so that fragment's result handler
     * gets the answer.
     */
    public static void requestPermissions(Fragment fragment, final String[] permissions, boolean showRationale, int requestCode, final RationaleCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }

        String[] deniedPermissions = getDeniedPermissions(fragment.requireContext(), permissions);

        if (deniedPermissions.length == 0) {
            callback.onGranted();
            return;
        }

        if (showRationale) {
            // Rationale checks need an Activity, so the fragment's host Activity is used.
            FragmentActivity activity = fragment.getActivity();
            for (String permission : deniedPermissions) {
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    callback.onRationale(deniedPermissions);
                    return;
                }
            }
        }

        if (requestCode == Integer.MIN_VALUE) {
            callback.onDenied(permissions);
        } else {
            fragment.requestPermissions(deniedPermissions, requestCode);
        }
    }

    /**
     * Only the first entry of grantResults decides the outcome, and an empty array, which the
     * system can deliver when a request is interrupted, counts as denied.
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, ResultCallback callback) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied(permissions);
        }
    }

    /**
     * Opens this app's details page in system settings and returns whether an activity could
     * handle it; false means nothing was started.
     */
    public static boolean openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the start succeed when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    // onGranted is left to subclasses
    public static abstract class EmptyPermissionCallback implements RationaleCallback {
        /**
         * These empty defaults let subclasses implement only onGranted, so a rationale or a denial
         * is ignored without notice.
         */
        @Override
        public void onRationale(String[] permissions) {
        }

        @Override
        public void onDenied(String[] permissions) {
        }
    }

    /** A request's answer where only the grant matters to the caller. */
    public static abstract class RequestCallback extends EmptyPermissionCallback {
    }

    /**
     * Adds a rationale step to the plain granted-or-denied result.
     */
    public interface RationaleCallback extends ResultCallback {
        void onRationale(String[] permissions);
    }

    public interface ResultCallback {
        void onGranted();

        void onDenied(String[] permissions);
    }

    /**
     * String keys sent as permissionType in the dialog analytics event.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String RECORD = "record";
        String STORAGE = "storage";
        String LOCATION = "location";
    }

    /**
     * The positive button opens settings, tracks "setting", then notifies the callback; the
     * negative button notifies first, then tracks "cancel". The callback may be null.
     */
    public static void showRecordPermissionDialog(Context context, FromStack fromStack, DialogCallback dialogCallback) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setLayout(R.layout.view_allow_record);
        commonDialog.setPositiveButton(R.string.grant_permission, (dialog, which) -> {
            openAppSettings(context);
            trackPermissionDialog(Type.RECORD, "setting", fromStack);
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
            dialog.dismiss();
        });
        commonDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
            trackPermissionDialog(Type.RECORD, "cancel", fromStack);
            dialog.dismiss();
        });
        // Back presses and outside taps do nothing, so the dialog closes only through its two
        // buttons and exactly one callback method runs.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.create().show();
    }

    /**
     * Delegates with null tips, and that overload in turn passes a null title to the full variant.
     */
    public static void showStorageDialog(Context context, FromStack fromStack, DialogCallback dialogCallback) {
        showStorageDialog(context, null, fromStack, dialogCallback);
    }

    public static void showStorageDialog(Context context, String tips, FromStack fromStack, DialogCallback dialogCallback) {
        showStorageDialog(context, null, tips, fromStack, dialogCallback);
    }

    /**
     * Same flow as the record dialog, but with the storage layout, an optional title and message,
     * and STORAGE as the tracked type.
     */
    public static void showStorageDialog(Context context, String title, String tips, FromStack fromStack, DialogCallback dialogCallback) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setLayout(R.layout.view_allow_storage);
        commonDialog.setTitle(title);
        commonDialog.setMessage(tips);
        commonDialog.setPositiveButton(R.string.open_settings, (dialog, which) -> {
            openAppSettings(context);
            trackPermissionDialog(Type.STORAGE, "setting", fromStack);
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
            dialog.dismiss();
        });
        commonDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }

            trackPermissionDialog(Type.STORAGE, "cancel", fromStack);
            dialog.dismiss();
        });
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.create().show();
    }

    /**
     * Same dialog as the tracked storage variant, except that neither button sends an analytics
     * event.
     */
    public static void showStorageDialog(Context context, String title, String tips, DialogCallback dialogCallback) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setLayout(R.layout.view_allow_storage);
        commonDialog.setTitle(title);
        commonDialog.setMessage(tips);
        commonDialog.setPositiveButton(R.string.open_settings, (dialog, which) -> {
            openAppSettings(context);
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
            dialog.dismiss();
        });
        commonDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
            dialog.dismiss();
        });
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.create().show();
    }

    public static void showLocationDialog(Context context, FromStack fromStack, DialogCallback dialogCallback) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Sets a span built from the location key string and its description before the layout is
        // applied.
        commonDialog.setSpan(new SpanBean(context.getResources().getString(R.string.location_permission_key), context.getResources().getString(R.string.enable_location_permission_desc), "#1c1b20"));
        commonDialog.setLayout(R.layout.view_allow_location);
        commonDialog.setPositiveButton(R.string.grant_location_permission, (dialog, which) -> {
            openAppSettings(context);
            trackPermissionDialog(Type.LOCATION, "setting", fromStack);
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
            dialog.dismiss();
        });
        commonDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
            trackPermissionDialog(Type.LOCATION, "cancel", fromStack);
            dialog.dismiss();
        });
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.create().show();
    }

    /**
     * Tells the caller which button closed a permission dialog; onConfirm runs after settings has
     * been opened.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Logs one permissionDialogShow event per button press with the permission type, the button
     * ("setting" or "cancel") and the origin; a null fromStack is recorded as an empty string.
     */
    private static void trackPermissionDialog(String type, String action, FromStack fromStack) {
        AnalyticsEvent eventTracker = AnalyticsEvent.create("permissionDialogShow");
        eventTracker.put("permissionType", type);
        eventTracker.put("action", action);
        eventTracker.put("fromstack", fromStack == null ? "" : fromStack);
        eventTracker.send();
    }
}
