/*
 * Watches connectivity broadcasts and tells a NetworkChangeListener when the network state
 * actually changes. Each state is a Pair of a NETWORK_TYPE code and a roaming flag, read by the
 * static getNetworkState. startMonitoring takes a baseline state and registers one receiver on the
 * application context. Each broadcast re-reads the state into currentState and compares it with
 * lastReported. Only a differing state updates lastReported and reaches the listener.
 * getNetworkState can also be called on its own for a one-off reading.
 */
package com.mx.welvilor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NetworkMonitorInternal {

    @Retention(RetentionPolicy.SOURCE)
    public @interface NETWORK_TYPE {
        int TYPE_WIFI = 0;
        int TYPE_OTHER = 10;
        int TYPE_4G = 40;
        int TYPE_2G = 20;
        int TYPE_3G = 30;
        int TYPE_NONE = -1;
    }

    private Context context;
    private BroadcastReceiver receiver;
    /**
     * The most recent state read, either at start or on the latest broadcast. It is passed as the
     * previous state in the next notification.
     */
    private Pair<Integer, Boolean> currentState;
    /**
     * The last state delivered to the listener, or the baseline set at start. Broadcasts that
     * repeat this state produce no notification.
     */
    private Pair<Integer, Boolean> lastReported;
    private NetworkChangeListener listener;

    public NetworkMonitorInternal(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * This is the simple version of {@link #startMonitoring(boolean)}
     * and equals to calling {@link #startMonitoring(boolean)} with
     * {@code notifyImmediate} equal to false
     */
    public void start() {
        startMonitoring(false);
    }

    /**
     * Start the network change monitoring.
     * <p>
     * @param notifyImmediate if true, the consumer will be notified
     * on the first broadcast received, even if the state is unchanged, otherwise,
     * the consumer will be notified the first time the state changes
     */
    public void startMonitoring(boolean notifyImmediate) {
        // A non-null receiver means monitoring has already started. A second call neither re-reads
        // the state nor registers another receiver.
        if (receiver != null) {
            return;
        }

        currentState = getNetworkState(context);
        // Without notifyImmediate, the starting state becomes the baseline. Otherwise lastReported
        // stays null, and because Pair.equals is false against null, the first broadcast is
        // reported.
        if (!notifyImmediate) {
            lastReported = currentState;
        }

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The old value is captured before it is overwritten. For example, starting on
                // Wi-Fi gives (0,false). A broadcast showing LTE without roaming gives (40,false),
                // so the listener receives ((0,false),(40,false)).
                Pair<Integer, Boolean> lastNetworkState = currentState;
                currentState = getNetworkState(context);
                if (!currentState.equals(lastReported)) {
                    lastReported = currentState;
                    if (listener != null) {
                        listener.onNetworkChanged(lastNetworkState, currentState);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            Context appContext = context.getApplicationContext();
            // The receiver is registered on the application context, not the caller's context.
            // Failures are printed and otherwise ignored.
            appContext.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NetworkChangeListener {

        /**
         * Notified when ever the network state changes
         *
         * @param netWorkState current network state
         */
        void onNetworkChanged(Pair<Integer, Boolean> lastNetworkState,
                              Pair<Integer, Boolean> netWorkState);
    }

    public static Pair<Integer, Boolean> getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays null when there is no ConnectivityManager or the query throws. Both cases end in
        // TYPE_NONE below.
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
        }

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Wi-Fi always reports roaming as false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return new Pair<>(NETWORK_TYPE.TYPE_WIFI, false);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as 4G, and so does any subtype constant numbered above IWLAN. Roaming
                // is read from TelephonyManager only for the 4G and 3G results.
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE
                        || networkType > TelephonyManager.NETWORK_TYPE_IWLAN) {
                    return new Pair<>(NETWORK_TYPE.TYPE_4G,
                            telephonyManager.isNetworkRoaming());
                } else if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || networkType == TelephonyManager.NETWORK_TYPE_UMTS
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || networkType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    return new Pair<>(NETWORK_TYPE.TYPE_3G,
                            telephonyManager.isNetworkRoaming());
                }
            }

            // A connected network that is neither Wi-Fi nor a listed mobile subtype becomes
            // TYPE_OTHER with roaming false. Mobile subtypes missing from both lists also land
            // here.
            return new Pair<>(NETWORK_TYPE.TYPE_OTHER, false);
        }

        // Reached when there is no active network, or the active one is neither connected nor
        // connecting.
        return new Pair<>(NETWORK_TYPE.TYPE_NONE, false);
    }

}
