/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): the last install state reported for each package. */
package lib.mx.monetize.v2.appinstall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallStatusTracker {
    public static final int STATUS_INSTALLED = 1;
    public static final InstallStatusTracker instance = new InstallStatusTracker();

    public final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public void reportInstallStatus(String pkg, int status) {
        statuses.put(pkg, status);
    }
}
