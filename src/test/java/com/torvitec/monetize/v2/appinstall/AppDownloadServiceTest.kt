/*
 * Checks the app-download service's notification life cycle. With one package queued in the
 * download manager, starting the service posts a single notification on a created channel. A
 * package-added broadcast for that package removes it and records the package as installed.
 */
package com.torvitec.monetize.v2.appinstall

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import lib.mx.monetize.v2.appinstall.AppDownloadManager
import lib.mx.monetize.v2.appinstall.InstallStatusTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppDownloadServiceTest {

    @Test
    fun anInstalledPackageLosesItsDownloadNotification() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        AppDownloadManager.getInstance().downloads.add("com.game.example")
        // startCommand drives onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AppDownloadService::class.java).create().startCommand(0, 1)
        assertEquals(1, notifications.allNotifications.size)
        assertNotNull(manager.getNotificationChannel(notifications.allNotifications[0].channelId))

        // The package name travels in a package: URI, and idling the main looper delivers the
        // broadcast to its receiver.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.example")))
        ShadowLooper.idleMainLooper()
        assertEquals(0, notifications.allNotifications.size)
        assertEquals(InstallStatusTracker.STATUS_INSTALLED, InstallStatusTracker.instance.statuses["com.game.example"])
    }
}
