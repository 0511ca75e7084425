/*
 * Turns item keys into readable labels and reads app string resources through the application
 * context.
 */
package app.core.video.common.text;

/** Text helpers of the video kit. */
public class StringUtils {
    /** An item's key as people read it: "soft_light" gives "Soft light". */
    public static String toDisplayName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        // Only underscores become spaces and only the first character is raised, so "HDR_mode"
        // gives "HDR mode".
        String words = name.replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The app's string [resId]. */
    public static String getString(int resId) {
        return com.mx.welvilor.App.getContext().getString(resId);
    }
}
