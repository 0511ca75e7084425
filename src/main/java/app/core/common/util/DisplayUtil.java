/*
 * Uses the system density: 10 dp at density 2.75 is 27.5, which rounds to 28.
 */
package app.core.common.util;

import android.content.res.Resources;

public class DisplayUtil {
    /** dp to pixels at the screen density, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
