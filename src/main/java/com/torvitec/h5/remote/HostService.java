/*
 * Bound service that hands clients a Messenger; the what code of each incoming Message picks an
 * action, run on the service's handler thread. Depending on the code it sets up or resets
 * CashFormatter, or turns a Bundle holding an event name and JSON params into an AnalyticsEvent
 * and sends it. Pending messages are dropped when clients unbind, and the other lifecycle
 * callbacks only log.
 */
package com.torvitec.h5.remote;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.LogUtils;
import com.mx.welvilor.wallet.CashFormatter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class HostService extends Service {

    public Messenger messenger;
    public static final int defaultFlags = 0;

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that constructs the
     * service, which is the main thread for services Android creates.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 34 sets up CashFormatter with the application context, 33 resets it, and 17
            // tracks an event from the message's Bundle; any other code is ignored.
            switch (msg.what) {
                case 34:
                    CashFormatter.setup(getApplicationContext());
                    break;
                case 33:
                    CashFormatter.reset();
                    break;
                case 17:
                    trackEvent(msg.getData());
                    break;
                default:
                    break;
            }
        }
    };

    public HostService() {
        // Field initializers run before this constructor body, so messageHandler already exists
        // when the Messenger wraps it.
        messenger = new Messenger(messageHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("H5_Page", String.format("HostService[%s] onBind", hashCode()));
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        LogUtils.log("H5_Page", String.format("HostService[%s] onCreate", hashCode()));
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.log("H5_Page", String.format("HostService[%s] onDestroy", hashCode()));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("H5_Page", String
            .format("HostService[%s] onStartCommand[flags=%s, startId=%s]", hashCode(), flags,
                startId));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log("H5_Page", String.format("HostService[%s] onUnbind", hashCode()));
        // Clears every queued message and callback on the handler, so messages still waiting in
        // the queue are never handled.
        messageHandler.removeCallbacksAndMessages(null);
        return super.onUnbind(intent);
    }

    private void trackEvent(Bundle data) {
        if (data == null) {
            return;
        }

        String eventName = data.getString("event_name");
        String eventParams = data.getString("event_params");
        // A missing or empty event_name ends tracking; a missing event_params only means the event
        // has no params.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        LogUtils.log("H5_Page", String
            .format("onTrack eventName=%s, params=%s", eventName, eventParams));
        HashMap<String, Object> params = new HashMap<>(1);
        // Values are flattened to strings with optString, so {"level":3} gives level -> "3";
        // malformed JSON throws in the JSONObject constructor and is swallowed, and the event is
        // still sent with an empty map.
        try {
            if (!TextUtils.isEmpty(eventParams)) {
                JSONObject jsonParams = new JSONObject(eventParams);
                Iterator<String> keys = jsonParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jsonParams.optString(key));
                }
            }
        } catch (Exception ignore) {
        }

        AnalyticsEvent event = AnalyticsEvent.create(eventName);
        event.putParams(params);
        event.send(true);
    }
}
