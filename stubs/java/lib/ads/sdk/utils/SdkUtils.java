/* Stand-in for the ad SDK's helpers: the network check and event tracking go to the app's NetworkMonitor and AnalyticsEvent. */
package lib.ads.sdk.utils;

import com.mx.welvilor.App;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.network.NetworkMonitor;

import java.util.Map;

public final class SdkUtils {
    private SdkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkMonitor.isNetworkAvailable(App.getContext());
    }

    public static void trackEvent(String name, Map<String, Object> params) {
        AnalyticsEvent event = AnalyticsEvent.create(name);
        if (params != null) event.putParams(params);
        event.send();
    }
}
