/*
 * Two stateless helpers: colour strings go straight to Android's parser, and tab names get their
 * first letter upper-cased.
 */
package media.effect.beauty.kit.util;

import android.graphics.Color;

/** Text and colour helpers of the beauty panels. */
public class BeautyUtils {
    /** "#rrggbb" or "#aarrggbb"; throws on anything else. */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** A tab's name as its title shows it: "filter" gives "Filter". */
    public static String formatTabName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Only the first character changes and the rest is kept as given, so "fILTER" gives
        // "FILTER".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
