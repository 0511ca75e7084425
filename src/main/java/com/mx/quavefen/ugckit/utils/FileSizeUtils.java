/*
 * Turns a byte count into short text by dividing by 1024 until the value drops under 1024 or the
 * largest unit is reached.
 */
package com.mx.quavefen.ugckit.utils;

import java.util.Locale;

/** File sizes as text: bytes, KB, MB or GB with one decimal (1536 gives "1.5 KB"). */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    public static String formatSize(long bytes) {
        // Negative counts also take this branch and come back in bytes.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // GB is the last unit, so 2^41 bytes gives "2048.0 GB" rather than a larger unit.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
