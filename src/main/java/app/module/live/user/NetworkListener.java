/*
 * Network monitor callback for the more-streams drawer. When the new state's second value is TRUE
 * and the list is still empty, it runs a first-page load. A list that already has rows is left
 * alone.
 */
package app.module.live.user;

import android.util.Pair;

import com.mx.dalsano.user.MoreStreamsLayout;
import com.mx.welvilor.network.NetworkMonitor;

/** The network came back while the more-streams list is empty: it loads again. */
public class NetworkListener implements NetworkMonitor.NetworkListener {
    private final MoreStreamsLayout layout;

    public NetworkListener(MoreStreamsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onNetworkChanged(Pair<Integer, Boolean> lastNetworkState, Pair<Integer, Boolean> netWorkState) {
        if (netWorkState != null && Boolean.TRUE.equals(netWorkState.second) && layout.isListEmpty()) {
            layout.loadData(false);
        }
    }
}
