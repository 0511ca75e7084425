/*
 * Wraps a request handle, keeping only its OkHttp Call so callers can cancel it later.
 */
package app.modules.base.util;

import okhttp3.Call;

/** A live API request in flight; call.cancel() stops it and its callback. */
public class LiveAnimatorHolder {
    public final Call call;

    public LiveAnimatorHolder(com.mx.welvilor.network.HttpClient.RequestHandle handle) {
        this.call = handle.getRequest();
    }
}
