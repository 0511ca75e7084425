/* Stand-in for the ad SDK's helpers: a colour made lighter (positive amount) or darker (negative) per channel. */
package lib.mx.monetize.mxads;

import android.graphics.Color;

public final class AdsUtils {
    private AdsUtils() {
    }

    public static int adjustColor(int color, int amount) {
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + amount),
                clamp(Color.green(color) + amount), clamp(Color.blue(color) + amount));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
