package app.main.live.feature.sync.session;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the live service's session sync, which is not in this copy: start only notes the
 * time of the latest start.
 */
public class SessionManager {
    public static long lastStart;

    public static void start(Application app) {
        lastStart = System.currentTimeMillis();
        Log.d("SessionManager", "live session start");
    }
}
