/* Stand-in for the ad SDK's settings opener: starts the given system settings screen. */
package lib.ads.sdk.common.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public final class SettingsOpener {
    private SettingsOpener() {
    }

    public static void open(Activity activity, Intent intent, boolean newTask) {
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openMobileNetworkSettings(Activity activity, boolean newTask) {
        open(activity, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), newTask);
    }
}
