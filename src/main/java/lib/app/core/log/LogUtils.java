package lib.app.core.log;

import android.util.Log;

public class LogUtils {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
