package com.mx.welvilor.utils;

import android.util.Log;

/** Debug logging helper; written with only the members its callers use. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
