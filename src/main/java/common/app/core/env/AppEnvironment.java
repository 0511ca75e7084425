/*
 * Static holder of device facts. A shared DeviceInfo's provider reads ANDROID_ID from the system
 * on every call, and an instance is reached through the Holder class.
 */
package common.app.core.env;

import android.provider.Settings;

import com.mx.welvilor.App;

/** Facts about the device the app runs on. */
public class AppEnvironment {
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    public static final class Holder {
        /**
         * Created when Holder is first used, because the JVM initialises nested classes lazily.
         */
        public static final AppEnvironment INSTANCE = new AppEnvironment();
    }

    /** The API server the app talks to. */
    public String getPrimaryConfig() {
        // Read from ApiUrls on each call, not stored here.
        return com.mx.welvilor.network.ApiUrls.INSTANCE.getBaseUrl();
    }

    /** This device's id. */
    public String getSecondaryConfig() {
        return deviceInfo.provider.getDeviceId();
    }

    public static class DeviceInfo {
        public final DeviceIdProvider provider = new DeviceIdProvider();
    }

    public static class DeviceIdProvider {
        /** This device's id (Android's ANDROID_ID for this app and user). */
        public String getDeviceId() {
            return Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
