/*
 * Keeps both the previous and the new state, each fixed at construction, so a subscriber can
 * compare them.
 */
package com.mx.welvilor.network;

import android.util.Pair;

/** Posted on the EventBus when the (network type, roaming) state changes. */
public class NetworkChangeEvent {
    public final Pair<Integer, Boolean> lastNetworkState;
    public final Pair<Integer, Boolean> networkState;

    public NetworkChangeEvent(Pair<Integer, Boolean> lastNetworkState, Pair<Integer, Boolean> networkState) {
        this.lastNetworkState = lastNetworkState;
        this.networkState = networkState;
    }
}
