/* Stand-in for the AccountKit SDK broadcast helper (scrambled name). */
package com.facebook.accountkit.k;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class i {
    public final LocalBroadcastManager broadcastManager;

    public i(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }
}
