/*
 * Listens for network changes and reloads the city list whenever the network is usable again.
 */
package core.app.main.activity

import android.util.Pair
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.network.NetworkMonitor

/** Once the network is back, the city list loads again (in list mode). */
class NetworkStateCallback(private val activity: CityLocationActivity) : NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(lastNetworkState: Pair<Int, Boolean>, netWorkState: Pair<Int, Boolean>) {
        // The two state pairs are ignored, and the monitor is asked directly whether a network is
        // available.
        if (NetworkMonitor.isNetworkAvailable(activity)) activity.reloadIfListMode()
    }
}
