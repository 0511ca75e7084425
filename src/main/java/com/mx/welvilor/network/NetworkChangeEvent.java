package com.mx.welvilor.network;

import android.util.Pair;

/**
 * Posted on the default EventBus when the network changes; each state is (network type, connected).
 * Written for {@link NetworkMonitor}, which receives it.
 */
public class NetworkChangeEvent {
    public final Pair<Integer, Boolean> lastNetworkState;
    public final Pair<Integer, Boolean> networkState;

    public NetworkChangeEvent(Pair<Integer, Boolean> lastNetworkState, Pair<Integer, Boolean> networkState) {
        this.lastNetworkState = lastNetworkState;
        this.networkState = networkState;
    }
}
