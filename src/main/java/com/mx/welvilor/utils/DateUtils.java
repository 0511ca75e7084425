/*
 * Formats epoch milliseconds in the device's time zone and locale, with a fresh formatter on each
 * call.
 */
package com.mx.welvilor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** A time in milliseconds as local "yyyy-MM-dd HH:mm". */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
