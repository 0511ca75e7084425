/*
 * Static pass-throughs to android.util.Log under several names. d, debug and log all write at
 * debug level, and the variants that take a Throwable also log its stack trace.
 */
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

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf lets a null msg be logged as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs [format] filled with [args] (String.format). */
    public static void log(String tag, String format, Object... args) {
        // String.format uses the default locale. A format that does not match args throws
        // IllegalFormatException here, before anything is logged.
        Log.d(tag, String.format(format, args));
    }
}
