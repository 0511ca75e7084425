/*
 * Bound service that gives clients a Messenger but acts on nothing they send, since its Handler
 * does not override handleMessage and delivered messages are discarded. Every lifecycle callback
 * only logs with the instance's hash code and then defers to Service.
 */
package com.torvitec.h5.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.mx.welvilor.utils.LogUtils;

public class H5Service extends Service {

    public Messenger messenger;
    public static final int defaultFlags = 0;

    /**
     * A plain Handler bound to the constructing thread's looper; messages reach it and are dropped
     * without any action.
     */
    public H5Service() {
        messenger = new Messenger(new Handler());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("H5_Page", String.format("H5Service[%s] onBind", hashCode()));
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        LogUtils.log("H5_Page", String.format("H5Service[%s] onCreate", hashCode()));
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.log("H5_Page", String.format("H5Service[%s] onDestroy", hashCode()));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("H5_Page", String.format("H5Service[%s] onStartCommand[flags=%s, startId=%s]", hashCode(), flags, startId));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the superclass result, which means onRebind is not requested when clients bind
     * again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log("H5_Page", String.format("H5Service[%s] onUnbind", hashCode()));
        return super.onUnbind(intent);
    }
}
