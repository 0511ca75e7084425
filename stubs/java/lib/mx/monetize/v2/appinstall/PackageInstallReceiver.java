/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): a package-added broadcast reports that package as installed. */
package lib.mx.monetize.v2.appinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageInstallReceiver extends BroadcastReceiver {
    public InstallStatusListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent.getData() != null) {
            listener.onInstallStatus(intent.getData().getSchemeSpecificPart(), InstallStatusTracker.STATUS_INSTALLED);
        }
    }
}
