/*
 * Static helpers shared across screens: empty checks, dp and screen metrics, two preference files,
 * toasts and snackbars, dialog and fragment commits guarded against a saved state, uri and EXIF
 * reading, keyboard control and count formatting. The preference helpers split over two files:
 * getPrefs, putPref and saveStringSet use "app_prefs", while getLong, putLong and the getPref and
 * put pairs use "app_utils", so a key written through one set is never read by the other. Toasts
 * always use the application context from App, so they need no activity, but makeText must run on
 * a thread with a Looper.
 */
package com.mx.welvilor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** Small app helpers; written with only the members the beans and views call. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty, so callers can skip their own null check.
        return collection == null || collection.isEmpty();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 1 dp at density 2.625 gives
        // 3.125, so 3.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The app's settings file, the one PreferenceUtils keeps. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** Stores a string in the settings file; false when it could not be written. */
    public static boolean putPref(Context context, String key, String value) {
        // commit writes synchronously and returns whether it succeeded, unlike the apply-based
        // setters here, which return at once, write in the background and report no failure.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static void saveStringSet(Context context, String key, Set<String> value) {
        getPrefs(context).edit().putStringSet(key, value).apply();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static void showToast(String text) {
        android.widget.Toast.makeText(com.mx.welvilor.App.getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Shows the dialog unless the state is already saved (it could not be committed then). */
    public static void showDialogFragment(androidx.fragment.app.FragmentManager fm,
                                          androidx.fragment.app.DialogFragment dialog, String tag) {
        if (!fm.isStateSaved()) {
            dialog.show(fm, tag);
        }
    }

    public static void showDialog(androidx.fragment.app.FragmentManager fm,
                                  androidx.fragment.app.DialogFragment dialog, String tag) {
        showDialogFragment(fm, dialog, tag);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    /** A snackbar of [resId] at the bottom of the activity's content. */
    public static void showSnackbar(android.app.Activity activity, int resId, int duration) {
        // android.R.id.content is the activity's content root, so the snackbar needs no particular
        // layout; duration takes the Snackbar length constants.
        com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), resId, duration).show();
    }

    /** A snackbar of [resId] whose action [actionResId] runs [action]. */
    public static void showSnackbarWithAction(android.app.Activity activity, int resId, int duration, int actionResId,
                                              android.view.View.OnClickListener action) {
        com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), resId, duration)
                .setAction(actionResId, action).show();
    }

    /** Takes a fragment (a dialog) out of the manager that holds it, if the manager still can. */
    public static void remove(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment fragment) {
        // The removal is skipped, not deferred, when the state is saved or the fragment is not
        // added; fm may be null, but the fragment may not, since isAdded is called on it.
        if (fm != null && !fm.isStateSaved() && fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** A long kept in the app's "app_utils" preferences. */
    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        // Returns null when the key was never stored.
        return context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putPrefString(Context context, String key, String value) {
        context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("app_utils", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The file path behind a content or file uri, or null when the media store does not tell it. */
    public static String getPathFromUri(Context context, android.net.Uri uri) {
        // File uris already hold the path; other schemes go to the content resolver asking for the
        // media DATA column alone, which is why it is read at index 0.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {android.provider.MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path, the early return included; a null
        // cursor or an empty result falls through to null.
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query is logged and yields null rather than reaching the caller.
            logError("no path for " + uri);
        }
        return null;
    }

    /** The rotation in degrees the image file's EXIF orientation asks for (0 when none). */
    public static int getImageDegree(String path) {
        try {
            // A missing tag and the orientations that also mirror the image fall to the default
            // case and give 0, so only the three pure rotations are reported.
            switch (new androidx.exifinterface.media.ExifInterface(path).getAttributeInt(
                    androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL)) {
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            // An unreadable file also gives 0, so callers rotate nothing rather than fail.
            return 0;
        }
    }

    public static void logError(String msg) {
        android.util.Log.e("AppUtils", msg);
    }

    public static void showToast(int resId) {
        showToast(com.mx.welvilor.App.getContext().getString(resId));
    }

    /** The string [resId] filled with [args], as a toast. */
    public static void showFormattedToast(int resId, Object... args) {
        // The varargs array passes straight on to getString, each element filling the next format
        // argument of the resource string.
        showToast(com.mx.welvilor.App.getContext().getString(resId, args));
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.mx.welvilor.network.NetworkMonitor.isNetworkAvailable(context);
    }

    /** Hides the soft keyboard; true when it was shown. */
    public static boolean hideKeyboard(android.app.Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Short-circuit order: with no focused view or no input service nothing is called and
        // false comes back; otherwise the result is whether the keyboard was actually hidden.
        return focus != null && imm != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, android.view.View view) {
        // Focus is requested first because showSoftInput acts on the focused view; when the input
        // service is missing the request is silently dropped.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, 0);
    }

    // screen metrics of the about screen's debug panel; the cached ones are 0 until first read
    public static int actionBarHeight;
    public static int navigationBarHeight;
    public static int dpi;

    public static int screenWidth(Context context) {
        // The resources' metrics can leave out system decorations; realWidth and realHeight below
        // give the full display.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's full size, system bars included. */
    private static android.util.DisplayMetrics realMetrics(android.app.Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int realWidth(android.app.Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int realHeight(android.app.Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    public static int statusBarHeight(Context context) {
        return ActivityUtils.getStatusBarHeight(context, 0);
    }

    public static float screenDensity(Context context) {
        return getDensity(context);
    }

    /** The screen's diagonal in inches. */
    public static double physicalSize(android.app.Activity activity) {
        android.util.DisplayMetrics metrics = realMetrics(activity);
        // Pixels over dots per inch give inches per side and the diagonal follows by Pythagoras:
        // 1080 by 2340 at 400 dpi is 2.7 by 5.85, about 6.44 inches. xdpi and ydpi are floats, so
        // the int pixels divide without truncation.
        return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
    }
    /** A count as the app shows it: 1200 is "1.2K". */
    public static String formatCount(long count) {
        return CountFormatter.format(count);
    }

    /** Whether this device supports the anchor's video calls (link mic): it has a front camera. */
    public static boolean isVideoCallSupported() {
        return com.mx.welvilor.App.getContext().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** Adds the fragment (a dialog, which then shows) unless the state is already saved. */
    public static void showFragment(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment fragment, String tag) {
        if (!fm.isStateSaved()) {
            // Adding with a tag and no container commits a fragment without a view slot; the
            // saved-state check runs first, so commitAllowingStateLoss is reached only while the
            // state is not yet saved.
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void showView(android.view.View view) {
        view.setVisibility(android.view.View.VISIBLE);
    }

    public static void hideView(android.view.View view) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(android.view.View.GONE);
    }
}
