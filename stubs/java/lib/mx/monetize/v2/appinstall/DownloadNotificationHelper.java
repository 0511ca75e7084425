/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): one notification per downloading package, kept by package name, on the channel it creates. */
package lib.mx.monetize.v2.appinstall;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotificationHelper {
    public final Context context;
    public final InstallStatusListener listener;
    public final NotificationManager notificationManager;
    public final Map<String, Integer> notificationIds = new HashMap<>();
    public NotificationCompat.Builder notificationBuilder;
    public int notificationIcon = android.R.drawable.stat_sys_download;
    public String notificationTitle;

    public DownloadNotificationHelper(Context context, InstallStatusListener listener) {
        this.context = context;
        this.listener = listener;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder("app_download",
                NotificationManagerCompat.IMPORTANCE_LOW).setName("App downloads").build());
    }

    /** Shows a notification for each download under way that has none yet. */
    public void refresh() {
        for (String pkg : AppDownloadManager.getInstance().downloads) {
            if (notificationIds.containsKey(pkg)) continue;
            int id = pkg.hashCode();
            NotificationCompat.Builder builder = notificationBuilder != null ? notificationBuilder
                    : new NotificationCompat.Builder(context, "app_download");
            notificationManager.notify(id, builder.setSmallIcon(notificationIcon)
                    .setContentTitle(notificationTitle).setContentText(pkg).build());
            notificationIds.put(pkg, id);
        }
    }
}
