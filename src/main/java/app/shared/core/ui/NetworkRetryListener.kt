/*
 * Waits for the network to come back, then reloads the friend list a single time.
 */
package app.shared.core.ui

import android.util.Pair
import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.network.NetworkMonitor

/** Started from "turn on internet": once the network is back, stops watching and reloads the first page. */
class NetworkRetryListener(private val activity: FriendConnectActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>?, netWorkState: Pair<Int, Boolean>?) {
        // Only a non-null state whose second value is true counts. Unregistering first keeps later
        // network changes from starting more reloads.
        if (netWorkState?.second == true) {
            activity.networkHelper?.unregister()
            activity.fetchContacts(false)
        }
    }
}
