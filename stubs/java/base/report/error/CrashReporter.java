/* Stand-in for the crash-reporting service: reports go to the log. */
package base.report.error;

import android.util.Log;

public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("CrashReporter", "reported", throwable);
    }
}
