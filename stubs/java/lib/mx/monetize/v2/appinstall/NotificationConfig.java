/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): how the host app's download notifications look. */
package lib.mx.monetize.v2.appinstall;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationConfig {
    NotificationCompat.Builder createNotificationBuilder(Context context);

    int getNotificationIcon();

    String getNotificationTitle();
}
