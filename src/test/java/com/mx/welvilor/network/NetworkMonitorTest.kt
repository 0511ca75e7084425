/*
 * Registers a NetworkMonitor on the application and sends the connectivity broadcast twice after
 * the active network is cleared. The test then checks that the callback saw only one change, and
 * that the static check now reports no network. release() is called before the assertions, so the
 * receiver is unregistered.
 */
package com.mx.welvilor.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Pair
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {

    @Test
    fun goingOfflineReachesTheMonitorThroughTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val seen = ArrayList<Pair<Pair<Int, Boolean>, Pair<Int, Boolean>>>()
        // The callback receives the previous and the new state, each as a type paired with a
        // boolean.
        val monitor = NetworkMonitor(app) { last, now -> seen += Pair(last, now) }
        monitor.register()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network info means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        // The monitor reacts to this broadcast; idling the looper delivers it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        // The same state again is not reported.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        monitor.release()

        // Two broadcasts with the same offline state produce a single report.
        assertEquals(1, seen.size)
        // The new state's type is TYPE_NONE.
        assertEquals(NetworkMonitor.NETWORK_TYPE.TYPE_NONE, seen[0].second.first)
        assertEquals(false, NetworkMonitor.isNetworkAvailable(app))
    }
}
