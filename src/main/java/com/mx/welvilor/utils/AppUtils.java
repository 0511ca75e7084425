package com.mx.welvilor.utils;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

/** Small app helpers; written with only the members the beans and views call. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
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
}
