/*
 * Thin wrappers over android.util.Log at info and verbose level; the private constructor prevents
 * instances.
 */
package shared.app.im.uikit.utils;

import android.util.Log;

/** The chat kit's log. */
public final class ImLog {
    private ImLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
