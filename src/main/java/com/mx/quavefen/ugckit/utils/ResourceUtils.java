/*
 * Resolves one theme attribute against the context's theme and falls back to a given resource when
 * the theme leaves it unset.
 */
package com.mx.quavefen.ugckit.utils;

import android.content.Context;
import android.content.res.TypedArray;

/** A theme attribute's drawable or colour, with the default when the theme does not set it. */
public class ResourceUtils {
    public static int getAttrResId(Context context, int attr, int defResId) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int id = a.getResourceId(0, defResId);
        // The TypedArray goes back to the shared pool here, so the value must be read before this
        // call.
        a.recycle();
        return id;
    }

    public static int getAttrColor(Context context, int attr, int defColorRes) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, context.getResources().getColor(defColorRes));
        a.recycle();
        return color;
    }
}
