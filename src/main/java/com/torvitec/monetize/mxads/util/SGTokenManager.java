/*
 * Holds one process-wide token provider. It hands out a cached token and refreshes it over HTTP
 * when the token is missing or expired. The constructor submits a loader to the configured
 * executor. getToken returns the current value, or returns null while it starts a request.
 * saveToken replaces the held data and writes it to TokenCache. tokenData is the state shared by
 * these calls, and the requesting flag stops fetchToken from starting a second request while one
 * is marked in flight.
 */
package com.torvitec.monetize.mxads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import lib.mx.core.TokenProvider;
import lib.mx.monetize.mxads.net.AdHttpClient;
import lib.mx.monetize.mxads.util.AdConfig;
import lib.mx.monetize.mxads.util.SGTokenCallback;
import lib.mx.monetize.mxads.util.SGTokenLoader;
import lib.mx.monetize.mxads.util.TokenCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class SGTokenManager implements TokenProvider {

    @SuppressLint("StaticFieldLeak")
    public static volatile SGTokenManager instance;

    public final Context context;
    public SGData tokenData;
    public volatile boolean requesting;

    /**
     * Creation is lazy and double-checked; the volatile field makes the built instance visible to
     * other threads. Only the application context is stored.
     */
    public static SGTokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SGTokenManager.class) {
                if (instance == null) {
                    instance = new SGTokenManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public SGTokenManager(Context context) {
        this.context = context;
        Executor executor = AdConfig.instance.executor();
        executor.execute(new SGTokenLoader(this, context));
    }

    @Override
    public String getToken() {
        // Missing or expired data returns null at once, so a caller gets a token only on a later
        // call, after a response has been saved.
        if (tokenData == null || tokenData.isExpired()) {
            if (!requesting) {
                fetchToken();
            }
            return null;
        } else {
            return !TextUtils.isEmpty(tokenData.sgToken) ? tokenData.getSgToken() : null;
        }
    }

    public synchronized void saveToken(String sgToken, long expiryTime) {
        // A null token or a non-positive expiry is ignored, and the previous data stays in place.
        if (sgToken != null && expiryTime > 0) {
            tokenData = new SGData(sgToken, expiryTime, System.currentTimeMillis());
            TokenCache.save(context, tokenData);
        }
    }

    private void fetchToken() {
        if (requesting || AdConfig.instance == null || TextUtils.isEmpty(AdConfig.instance.serverUrl)) {
            return;
        }
        requesting = true;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("advertisingid", AdConfig.instance.advertisingId);
        AdHttpClient.request(AdConfig.instance.buildUrl("ad/usertgs"), null, headers, SGData.class, new SGTokenCallback(this));
    }

    public static class SGData implements Serializable {

        public String sgToken;
        public long sgTokenExpiryTime;
        private long loadTime;

        public SGData(String sgToken, long sgTokenExpiryTime, long loadTime) {
            this.sgToken = sgToken;
            this.sgTokenExpiryTime = sgTokenExpiryTime;
            this.loadTime = loadTime;
        }

        public long getLoadTime() {
            return loadTime;
        }

        public String getSgToken() {
            return sgToken;
        }

        public long getSgTokenExpiryTime() {
            return sgTokenExpiryTime;
        }

        public boolean isExpired() {
            // The expiry value is compared with the time elapsed since load. For example, expiry
            // 60000, loaded at 1000, now 62000: elapsed 61000 exceeds 60000, so the data is
            // expired.
            boolean expired = sgTokenExpiryTime < (System.currentTimeMillis() - loadTime);
            return expired;
        }
    }
}
