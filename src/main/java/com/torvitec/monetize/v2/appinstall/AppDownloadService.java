/*
 * Runs as an unbound service that keeps download notifications current and reacts to app installs.
 * onCreate builds the notification helper from the manager's optional notification config, then
 * registers a package receiver and two listeners with the shared AppDownloadManager. onDestroy
 * undoes those registrations. When a package is reported, onInstallStatus forwards its status,
 * queues a follow-up task and cancels that package's notification.
 */
package com.torvitec.monetize.v2.appinstall;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import lib.mx.monetize.v2.appinstall.AppDownloadManager;
import lib.mx.monetize.v2.appinstall.DownloadListenerWrapper;
import lib.mx.monetize.v2.appinstall.DownloadNotificationHelper;
import lib.mx.monetize.v2.appinstall.InstallStatusListener;
import lib.mx.monetize.v2.appinstall.InstallStatusTracker;
import lib.mx.monetize.v2.appinstall.NotificationConfig;
import lib.mx.monetize.v2.appinstall.PackageInstallReceiver;
import lib.mx.monetize.v2.appinstall.PackageInstalledTask;

import java.util.Objects;

public class AppDownloadService extends Service implements InstallStatusListener {


    public DownloadNotificationHelper downloadTracker;

    public AppDownloadManager dispatcher;
    public DownloadListenerWrapper packageListener;
    public PackageInstallReceiver packageReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service; they cannot bind to it.
        return null;
    }

    @Override
    public void onInstallStatus(String pkg, int status) {
        InstallStatusTracker.instance.reportInstallStatus(pkg, status);
        AppDownloadManager dispatcher = AppDownloadManager.getInstance();
        dispatcher.execute(new PackageInstalledTask(dispatcher, pkg));
        DownloadNotificationHelper tracker = downloadTracker;
        Objects.requireNonNull(tracker);
        // Drop the download notification of the installed package.
        try {
            // Only a package with a recorded notification id is cancelled. Its entry is then
            // removed so it is not cancelled twice, and any exception here is ignored.
            if (tracker.notificationIds.containsKey(pkg)) {
                tracker.notificationManager.cancel(tracker.notificationIds.get(pkg));
                tracker.notificationIds.remove(pkg);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        dispatcher = AppDownloadManager.getInstance();
        downloadTracker = new DownloadNotificationHelper(this, this);
        NotificationConfig instance = dispatcher.notificationConfig;
        // Without a config, the helper's builder, icon and title fields are left untouched.
        if (instance != null) {
            downloadTracker.notificationBuilder = instance.createNotificationBuilder(downloadTracker.context);
            downloadTracker.notificationIcon = instance.getNotificationIcon();
            downloadTracker.notificationTitle = instance.getNotificationTitle();
        }
        packageListener = new DownloadListenerWrapper(InstallStatusTracker.instance);
        packageReceiver = new PackageInstallReceiver();
        // The service becomes the receiver's listener; onDestroy clears it before unregistering
        // the receiver.
        packageReceiver.listener = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        dispatcher.register(downloadTracker);
        dispatcher.register(packageListener);
        downloadTracker.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatcher.unregister(downloadTracker);
        dispatcher.unregister(packageListener);
        packageReceiver.listener = null;
        unregisterReceiver(packageReceiver);
        // Passing false leaves the notification posted after leaving the foreground. The final
        // refresh runs after both listeners are removed.
        stopForeground(false);
        downloadTracker.refresh();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 24 and above, the service leaves the foreground but keeps its notification.
        // START_STICKY asks the system to recreate the service if it is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH);
        }
        downloadTracker.refresh();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task detaches the foreground notification in the same way and refreshes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH);
        }
        downloadTracker.refresh();
    }
}
