/*
 * Forwards NetworkChangeEvent objects from the default EventBus to one NetworkListener on the main
 * thread, previous state first and current state second. The registered flag guards register and
 * unregister, so repeated calls in either direction do nothing. release drops the listener and
 * then unsubscribes. A separate static check reports whether any network is connected or
 * connecting.
 */
package com.mx.welvilor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NetworkMonitor {

    @Retention(RetentionPolicy.SOURCE)
    public @interface NETWORK_TYPE {
        int TYPE_WIFI = 0;
        int TYPE_OTHER = 10;
        int TYPE_4G = 40;
        int TYPE_2G = 20;
        int TYPE_3G = 30;
        int TYPE_NONE = -1;
    }

    private NetworkListener listener;
    private boolean registered;

    public NetworkMonitor(Context context, NetworkListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        unregister();
    }

    public void register() {
        // The guard matters because EventBus throws if the same subscriber object is registered
        // twice.
        if (registered) return;
        registered = true;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        if (!registered) return;
        registered = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkChangeEvent event) {
        // Passes the event's previous and current states through unchanged.
        listener.onNetworkChanged(event.lastNetworkState, event.networkState);
    }

    public interface NetworkListener {

        void onNetworkChanged(Pair<Integer, Boolean> lastNetworkState, Pair<Integer, Boolean> netWorkState);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            // A failure while querying connectivity is reported as available instead of
            // propagating to the caller.
            return true;
        }
    }
}
