/*
 * Sizes are read from the context's resources, in pixels.
 */
package com.mx.welvilor.utils;

import android.content.Context;

/** Screen size helpers; written with only the members the views call. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Uses the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's "status_bar_height" dimen is looked up by name. If that resource is not
        // found, the id is 0 and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
