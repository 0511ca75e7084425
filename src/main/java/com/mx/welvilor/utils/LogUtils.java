/*
 * Static wrappers over android.util.Log that map several call styles onto two levels: e and error
 * log at error level, log and debug at debug level.
 */
package com.mx.welvilor.utils;

import android.util.Log;

/** Logging helper; written with only the members its callers use. */
public final class LogUtils {
    /** Verbose logging, off unless switched on. */
    public static boolean enabled;

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        // The two-argument e goes through error, so the two names behave the same.
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
