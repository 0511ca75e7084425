/*
 * Static helpers the views call for screen metrics, activity and fragment liveness, permission
 * results and dialogs, a launch debounce, phone binding, drawables and file sharing. Size values
 * come from Resources.getSystem(), the system's display metrics, not from any window or app
 * configuration. Many members only pass to another one: dp2px and dp to dpToPx, hasBottomBar to
 * isBottomBarShown and checkPermissions to handlePermissionResult. The only state is lastLaunch,
 * shared by every canLaunch caller in the process.
 */
package com.mx.welvilor.utils;

import android.app.Activity;
import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Screen and activity helpers; written with only the members the views call. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the home screen's bottom tab bar is on screen; MainActivity always shows it. */
    public static boolean isBottomBarShown() {
        // A constant, so hasBottomBar is always true as well.
        return true;
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The aspect margins are for screens taller than 16:9; on others they are off. */
    public static boolean isAspectMarginDisabled() {
        // Compares height/width with 16/9 by cross-multiplying in ints: 1080x1920 gives 17280 <=
        // 17280, so true and the margins are off; 1080x2340 gives 21060 > 17280, so false.
        return getScreenHeight() * 9 <= getScreenWidth() * 16;
    }

    /** True when the device shows an on-screen navigation bar. */
    public static boolean hasNavBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the resource doesn't exist, and that counts as no bar.
        return id > 0 && res.getBoolean(id);
    }

    /** The navigation bar's height, or [fallback] when the system does not tell it. */
    public static int getSafeHeight(android.content.Context context, int fallback) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // This reads the system dimension, whether or not a bar is showing right now.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : fallback;
    }

    /** True when the app's top activity hides the status bar. */
    public static boolean isFullScreen() {
        // A null App.instance or an empty stack gives false.
        Activity top = com.mx.welvilor.App.instance == null ? null : com.mx.welvilor.App.instance.activityStack.getTopActivity();
        return top != null && (top.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A screen at least about twice as tall as wide (an edge-to-edge screen). */
    public static boolean isFullScreenDevice() {
        // Example: 1080x2340 passes, since 2340 >= 2127.6; 1080x1920 doesn't.
        return getDisplayHeight() >= getDisplayWidth() * 1.97f;
    }

    /** A status bar taller than the standard 24dp, as a notch makes it. */
    public static boolean hasNotch() {
        // With fallback 0, a missing resource gives false; at density 3 the bar must be taller
        // than 72 px.
        return getStatusBarHeight(com.mx.welvilor.App.getContext(), 0) > dp2px(24f);
    }

    public static int toInt(float value) {
        // The cast drops the fraction toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font size setting, so the same sp grows with larger
        // text.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isAlive(Activity activity) {
        // Finishing covers activities on their way out, before onDestroy.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** MD5 of the text as lower-case hex: a stable id for equality checks. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff makes each byte 0 to 255, so it prints as exactly two hex digits and an
                // MD5 gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the text itself is returned, not a hash.
            return text;
        }
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    /** Status bars are translucent from KitKat on, so content starts under them. */
    public static boolean hasTranslucentStatusBar() {
        // Reads only the API level, not the window's flags.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /** The status bar's height, or [fallback] when the system does not tell it. */
    public static int getStatusBarHeight(android.content.Context context, int fallback) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The resource value, not a measurement of the bar on screen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : fallback;
    }

    /** onGranted when every asked permission was granted, else onDenied with the refused ones. */
    public static void handlePermissionResult(String[] permissions, int[] grantResults, PermissionCallback callback) {
        java.util.List<String> denied = new java.util.ArrayList<>();
        // Walks the shorter array; an empty grantResults reaches onDenied with an empty array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }

    public static void checkPermissions(String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Takes a permission result, not the current state, and handles it just as
        // handlePermissionResult does.
        handlePermissionResult(permissions, grantResults, callback);
    }

    public static void requestPermissions(Activity activity, String[] permissions, boolean showRationale, int requestCode,
                                          PermissionsUtil.RationaleCallback callback) {
        PermissionsUtil.requestPermissions(activity, permissions, showRationale, requestCode, callback);
    }

    /** After a refused permission: the dialog that offers the app's settings. */
    public static void startAfterPermission(Activity activity, String title, String message,
                                            com.mx.welvilor.fromstack.FromStack fromStack, Runnable onCancel) {
        // Only forwards; all the work, the liveness check included, is in showPermissionDialog.
        showPermissionDialog(activity, title, message, fromStack, onCancel);
    }

    // The four-tab host's names for the bar and status-bar checks above.
    public static boolean hasBottomBar() {
        return isBottomBarShown();
    }

    public static boolean needsStatusBarPadding() {
        return hasTranslucentStatusBar();
    }

    public static int getStatusBarOffset(android.content.Context context, int fallback) {
        return getStatusBarHeight(context, fallback);
    }

    /** A screen's feature switch and state check (HashtagActivity, EffectActivity): on. */
    public static boolean isFeatureOn() {
        return true;
    }

    public static boolean checkState() {
        // Constant true, like isFeatureOn.
        return true;
    }

    /** Tells the user a permission is off and offers the app's settings; title and message have defaults. */
    public static void showPermissionDialog(Activity activity, String title, String message,
                                            com.mx.welvilor.fromstack.FromStack fromStack, Runnable onCancel) {
        // A dialog can't be shown on a finishing or destroyed activity, so nothing happens then.
        if (!isAlive(activity)) {
            return;
        }
        // A null message falls back to permission_off_message, while the title is used as given.
        // Back or an outside tap closes the dialog without calling onCancel, which runs only from
        // the cancel button.
        new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message != null ? message : activity.getString(com.next.innovation.takatak.R.string.permission_off_message))
                .setPositiveButton(com.next.innovation.takatak.R.string.permission_settings, (d, w) -> activity.startActivity(
                        new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(com.next.innovation.takatak.R.string.cancel, (d, w) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }

    /** True when [permission] is granted to the app. */
    public static boolean hasPermission(android.content.Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isLoggedIn() {
        return com.torvitec.login.open.UserManager.isLogin();
    }

    /** Hands [callback] whether every permission asked was granted. */
    public static void onPermissionResult(String[] permissions, int[] grantResults, app.base.core.helper.PermissionCallback callback) {
        // Needs a non-empty result as long as permissions; example: two asked and one result
        // [GRANTED] gives false.
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        callback.onResult(granted);
    }

    // publisher
    /** True while the fragment is added to a live activity and not being removed. */
    public static boolean isFragmentAlive(androidx.fragment.app.Fragment fragment) {
        // A null getActivity fails isActivityAlive, so a detached fragment counts as dead.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && isActivityAlive(fragment.getActivity());
    }

    /**
     * Shared by every canLaunch caller; zero means no launch yet.
     */
    private static long lastLaunch;

    /** A launch debounce: false within half a second of the last launch that was let through. */
    public static boolean canLaunch() {
        long now = android.os.SystemClock.elapsedRealtime();
        // Example: calls at 10000, 10300 and 10600 ms give true, false and true; a refused call
        // doesn't move lastLaunch.
        if (lastLaunch != 0 && now - lastLaunch < 500) {
            return false;
        }
        lastLaunch = now;
        return true;
    }

    /** Links a phone number to the signed-in account through the login SDK's bind flow. */
    public static void bindPhone(Activity activity, String source, lib.login.impl.bind.BindCallback callback) {
        // The URLs come from ApiUrls and the headers from HeaderProvider at the moment of the
        // call.
        com.torvitec.login.bind.BindRequest request = new com.torvitec.login.bind.BindRequest.Builder()
                .bindUrl(com.mx.welvilor.network.ApiUrls.getBaseUrl() + "v1/user/bind_phone")
                .checkUrl(com.mx.welvilor.network.ApiUrls.getBaseUrl() + "v1/user/check_phone")
                .smsUrl(com.mx.welvilor.network.ApiUrls.getSmsUrl())
                .loginUrl(com.mx.welvilor.network.ApiUrls.getLoginUrl())
                .addHeaders(com.mx.welvilor.network.HeaderProvider.instance().getHeaders())
                .build();
        com.torvitec.login.open.UserManager.bind(activity, request, callback);
    }

    public static android.graphics.drawable.Drawable getDrawable(int resId) {
        // Uses the application context, so theme attributes resolve against the app's theme, not
        // an activity's.
        return androidx.core.content.ContextCompat.getDrawable(com.mx.welvilor.App.getContext(), resId);
    }

    /** Whether WhatsApp is on the device. */
    public static boolean isWhatsAppInstalled(android.content.Context context) {
        return ShareUtils.isWhatsAppInstalled(context);
    }

    /** Offers the file at [path] to the app [packageName], or to a chosen one when null; false when none can take it. */
    public static boolean shareFile(Activity activity, String path, String mimeType, String packageName) {
        try {
            // Only these two exceptions turn into false; any other from ShareUtils.send reaches
            // the caller.
            ShareUtils.send(activity, new java.io.File(path), mimeType, packageName, null, null);
            return true;
        } catch (IllegalArgumentException | android.content.ActivityNotFoundException e) {
            return false;
        }
    }
}
