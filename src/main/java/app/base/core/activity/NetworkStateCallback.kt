/*
 * Reacts only when the new state's second flag is true: it then unregisters the screen's
 * noNetworkCallback and reloads the current mode. Null or false states change nothing.
 */
package app.base.core.activity

import android.util.Pair
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.network.NetworkMonitor

/** Started from "turn on internet": once the network is back, stops watching and reloads the current mode. */
class NetworkStateCallback(private val activity: FriendSearchActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>?, netWorkState: Pair<Int, Boolean>?) {
        if (netWorkState?.second == true) {
            activity.noNetworkCallback?.unregister()
            activity.loadCurrentMode()
        }
    }
}
